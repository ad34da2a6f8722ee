/*
 * Binds mall goods records to a grid or list item: name, price, exchanged count and cover image,
 * with the status overlay always hidden for these physical goods.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.MallGoodsBean
import com.dalralin.student.tools.GlideUtils

class PhysicalGoodsAdapter : BaseQuickAdapter<MallGoodsBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_mall_goods) {

    override fun convert(holder: BaseViewHolder, item: MallGoodsBean.DataBean.RecordsBean) {
        // Hidden on every bind, so no item in this adapter shows the status frame.
        holder.setGone(R.id.fl_status,true)

        holder.setText(R.id.tv_title,item.name)

        holder.setText(R.id.tv_cash,"${item.price}小红花")

        holder.setText(R.id.tv_number,"${item.sellCount}件已兑换")

        // Cover loading goes through GlideUtils with a request manager tied to the adapter's
        // context.
        GlideUtils.loadImage(GlideApp.with(context),holder.getView(R.id.iv_image),item.coverPicUrl)

    }
}
