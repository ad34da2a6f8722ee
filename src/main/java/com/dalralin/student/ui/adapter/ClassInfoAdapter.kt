/*
 * Fills one row of the user's class list with the school from secondSchool, the class name, and
 * the teacher's name, each taken straight from the bean.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyInfoBean

class ClassInfoAdapter : BaseQuickAdapter<MyInfoBean.DataBean.ClassListBean, BaseViewHolder>(R.layout.item_class_info) {

    override fun convert(holder: BaseViewHolder, item: MyInfoBean.DataBean.ClassListBean) {
        holder.setText(R.id.tv_school,item.secondSchool)
        holder.setText(R.id.tv_classes,item.name)
        holder.setText(R.id.tv_teacher,item.teacherName)
    }
}
