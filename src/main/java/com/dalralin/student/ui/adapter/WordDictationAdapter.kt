/*
 * Shows each dictation record as a cover image and a name. It uses BaseVHolder so the cover loads
 * from its URL with ic_default passed as the default drawable.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.WordDictationBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

/**
 * 单词听写列表数据适配器
 */
class WordDictationAdapter :
    BaseQuickAdapter<WordDictationBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_word_dictation) {

    override fun convert(holder: BaseVHolder, item: WordDictationBean.DataBean.RecordsBean) {
        // showImageForNet returns the holder, but the result is unused here.
        holder.showImageForNet(R.id.iv_item_picture, item.coverPicUrl)
        holder.setText(R.id.tv_title, item.name)
    }
}
