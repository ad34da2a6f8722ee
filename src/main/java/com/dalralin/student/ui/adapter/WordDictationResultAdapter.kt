/*
 * Lists the wrong answers of a dictation result, one row per WrongListBean, with the expected
 * answer in tv_word shown beside the submitted answer in tv_word_wrong.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.WordDictationDetailBean

/**
 * 词汇听写结果适配器
 */
class WordDictationResultAdapter :
    BaseQuickAdapter<WordDictationDetailBean.DataBean.WrongListBean, BaseViewHolder>(R.layout.item_word_dictation_result) {
    override fun convert(holder: BaseViewHolder, item: WordDictationDetailBean.DataBean.WrongListBean) {
        holder.setText(R.id.tv_word, item.originalAnswer)
        holder.setText(R.id.tv_word_wrong, item.submitAnswer)
    }
}
