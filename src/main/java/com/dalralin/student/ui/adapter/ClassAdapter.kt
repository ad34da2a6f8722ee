/*
 * Shows each class's name, coloured green when isSelect is true and dark grey otherwise.
 */
package com.dalralin.student.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.ClassBean

class ClassAdapter : BaseQuickAdapter<ClassBean.DataBean, BaseViewHolder>(R.layout.item_class) {

    override fun convert(holder: BaseViewHolder, item: ClassBean.DataBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_name)
        tvTitle.text = item.name
        // Both branches set a colour so that a recycled row does not keep the green of a selected
        // item.
        if (item.isSelect) {
            tvTitle.setTextColor(Color.rgb(43,200,0))
        } else {
            tvTitle.setTextColor(Color.rgb(51,51,51))
        }
    }
}
