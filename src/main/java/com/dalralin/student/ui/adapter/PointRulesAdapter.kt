/*
 * Shows one point rule per row: the action name, points awarded and the limit, each numeric field
 * converted to text.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.PointRulesBean

class PointRulesAdapter : BaseQuickAdapter<PointRulesBean.DataBean, BaseViewHolder>(R.layout.item_point_rules){

    override fun convert(holder: BaseViewHolder, item: PointRulesBean.DataBean) {
        holder.setText(R.id.tv_fun,item.name)
        // The Ints are turned into strings so setText takes the text overload, not the one that
        // expects a string resource id.
        holder.setText(R.id.tv_point,item.integralNum.toString())
        holder.setText(R.id.tv_number,item.getLimit.toString())
    }
}
