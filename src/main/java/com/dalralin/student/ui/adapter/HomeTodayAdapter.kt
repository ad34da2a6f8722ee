/*
 * Binds one of today's task rows, turning the numeric type and state into Chinese labels and
 * styling the submit badge orange or blue by state. The isPad flag switches styling between two
 * layouts: on pads the icon and badge background change, on phones the whole row background does.
 */
package com.dalralin.student.ui.adapter

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.HomeBean

class HomeTodayAdapter(var isPad: Boolean) : BaseQuickAdapter<HomeBean.DataBean.TodayTaskBean,BaseViewHolder>(R.layout.item_home_today_homework) {
    override fun convert(holder: BaseViewHolder, item: HomeBean.DataBean.TodayTaskBean) {
        // Types 0 to 4 each map to a label; any other type leaves the name empty.
        val typeName = when (item.type) {
            0 -> {
                "磨耳朵"
            }
            1 -> {
                "趣配音"
            }
            2 -> {
                "教材跟读"
            }
            3 -> {
                "单词听写"
            }
            4 -> {
                "闯关"
            }
            else -> {
                ""
            }
        }
        // States 1 and 3 share the submitted label, 2 reads as sent back for redo, and any unknown
        // state shows an empty label.
        val type = when (item.state) {
            0 -> {
                "未提交"
            }
            2 -> {
                "打回重做"
            }
            1, 3 -> {
                "已提交"
            }
            else -> {
                ""
            }
        }
        holder.setText(R.id.tv_name, typeName)
        holder.setText(R.id.tv_time, "发布时间：" + item.time)
        holder.setText(R.id.tv_content, "练习要求：" + item.practiceRequirements)
        val cl_item = holder.getView<ConstraintLayout>(R.id.cl_item)
        // Only on pads is the divider hidden under the last data row; on phones it is always
        // shown.
        if (holder.adapterPosition==getDefItemCount()-1&&isPad){
            holder.setGone(R.id.line,true)
        }else{
            holder.setGone(R.id.line,false)
        }
        // States 0 and 2 get the orange styling; every other state, including unknown ones, falls
        // to the blue branch, e.g. state 3 shows the submitted label in blue.
        if (item.state == 0 || item.state == 2) {
            holder.setText(R.id.tv_commit, type)
            if (isPad){
                holder.setImageResource(R.id.iv_image,R.drawable.icon_home_work_no_finish_pad)
                holder.setTextColorRes(R.id.tv_commit,R.color.color_FE852B)
                holder.setBackgroundResource(R.id.tv_commit,R.drawable.bg_round_light_90_orange_9)
            }else{
                holder.setTextColorRes(R.id.tv_commit,R.color.color_FE852B)
                cl_item.setBackgroundResource(R.drawable.icon_zuoye_huang)
            }
        } else {
            holder.setText(R.id.tv_commit, type)
            if (isPad){
                holder.setImageResource(R.id.iv_image,R.drawable.icon_home_work_finish_pad)
                holder.setTextColorRes(R.id.tv_commit,R.color.color_5485ff)
                holder.setBackgroundResource(R.id.tv_commit,R.drawable.bg_round_blue_9)
            }else{
                holder.setTextColorRes(R.id.tv_commit,R.color.color_5485ff)
                cl_item.setBackgroundResource(R.drawable.icon_zuoye_lan)
            }
        }
    }

}
