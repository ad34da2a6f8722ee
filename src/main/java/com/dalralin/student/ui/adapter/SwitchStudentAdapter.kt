/*
 * Shows each student's name and head portrait through BaseVHolder and marks the logged-in one, all
 * in the single item_switch_student layout.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

/**
 * 切换学生列表数据适配器
 */
class SwitchStudentAdapter :
    BaseQuickAdapter<StudentListBean.DataBean, BaseVHolder>(R.layout.item_switch_student) {

    override fun convert(holder: BaseVHolder, item: StudentListBean.DataBean) {

        holder.setText(R.id.tv_name, item.name)
        holder.showImageHeadForNet(R.id.iv_item_picture, item.headPortrait)
        // isLogin 0 hides the select label, and any other value shows it, so more than one row can
        // show it at once.
        if (item.isLogin == 0) {
            holder.setGone(R.id.tv_select, true)
        } else {
            holder.setGone(R.id.tv_select, false)
        }
    }
}
