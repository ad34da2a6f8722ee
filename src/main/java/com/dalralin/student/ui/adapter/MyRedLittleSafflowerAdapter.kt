/*
 * Shows one flower record per row, with its introduction, its time, and the amount signed by
 * record type.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.RedLittleSafflowerBean

class MyRedLittleSafflowerAdapter :
    BaseQuickAdapter<RedLittleSafflowerBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_my_red_little_safflower) {
    override fun convert(holder: BaseViewHolder, item: RedLittleSafflowerBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.introduction)
        holder.setText(R.id.tv_time, item.addTime)

        // A recordType of 1 gets a minus prefix and every other type a plus; for example,
        // integralNum 5 with type 1 shows -5 followed by the unit text.
        if (item.recordType == 1) {

            holder.setText(R.id.tv_num, "-" + item.integralNum + "小红花")

        } else {
            holder.setText(R.id.tv_num, "+" + item.integralNum + "小红花")
        }

    }
}
