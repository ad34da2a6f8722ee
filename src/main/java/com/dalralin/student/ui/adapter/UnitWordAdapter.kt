/*
 * Fills each row of the unit test word list with the English word and its Chinese meaning as plain
 * text. The rows have no click handling and no per-row state.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.UnitWordBean

/**
 * 单元测试获取到的词汇数据适配器
 */
class UnitWordAdapter :
    BaseQuickAdapter<UnitWordBean.DataBean, BaseViewHolder>(R.layout.item_unit_word) {

    override fun convert(holder: BaseViewHolder, item: UnitWordBean.DataBean) {
        holder.setText(R.id.tv_english_name, item.word)
        holder.setText(R.id.tv_name, item.chinese)
    }
}
