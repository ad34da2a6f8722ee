/*
 * Lists units by name with their word count, e.g. 25 words shows "25个".
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.UnitBean

class SelectUnitAdapter : BaseQuickAdapter<UnitBean.DataBean, BaseViewHolder>(R.layout.item_select_unit){

    override fun convert(holder: BaseViewHolder, item: UnitBean.DataBean) {
        holder.setText(R.id.tv_unit,item.name)
        holder.setText(R.id.tv_number,"${item.wordCount}个")
    }
}
