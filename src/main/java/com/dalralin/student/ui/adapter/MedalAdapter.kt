/*
 * Binds a medal row: the name, plus an image resource taken from obtained when state is true, or
 * from not_obtained when state is false or null.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MedalBean

class MedalAdapter : BaseQuickAdapter<MedalBean,BaseViewHolder>(R.layout.item_medal) {
    override fun convert(holder: BaseViewHolder, item: MedalBean) {
        holder.setText(R.id.tv_name,item.name)

        when(item.state){
            true ->{
                // The !! throws NullPointerException if the chosen resource field is null.
                holder.setImageResource(R.id.iv_image, item.obtained!!)
            }
            false, null ->{
                holder.setImageResource(R.id.iv_image, item.not_obtained!!)
            }
        }

    }
}
