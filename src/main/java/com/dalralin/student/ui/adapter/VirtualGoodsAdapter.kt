/*
 * Binds mall goods records into item_mall_goods: the title, a discount line whose label and color
 * depend on card type, the price in flowers, the exchanged count and a cover image. The image is
 * loaded by GlideUtils with a Glide request bound to the adapter's context.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.MallGoodsBean
import com.dalralin.student.tools.GlideUtils

class VirtualGoodsAdapter :
    BaseQuickAdapter<MallGoodsBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_mall_goods) {
    override fun convert(holder: BaseViewHolder, item: MallGoodsBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.name)
        val cardType = item.cardType
        // cardType 1 gives the green-card label in green. Null or any other value falls to the
        // blue-card label in blue, so cardType 2 with discountPrice 5 shows the blue label with
        // ￥5.
        if (cardType != null && cardType == 1) {
            holder.setText(R.id.tv_preferential_price, "绿卡/优惠金额：￥${item.discountPrice}")
            holder.setTextColor(
                R.id.tv_preferential_price,
                ContextCompat.getColor(context, R.color.color_2ac900)
            )
        } else {
            holder.setText(R.id.tv_preferential_price, "蓝卡/优惠金额：￥${item.discountPrice}")
            holder.setTextColor(
                R.id.tv_preferential_price,
                ContextCompat.getColor(context, R.color.color_5485FF)
            )
        }
        // The values go through string templates, so if price or sellCount is null the text null
        // is shown.
        holder.setText(R.id.tv_price, "${item.price}小红花")
        holder.setText(R.id.tv_num, "${item.sellCount}件已兑换")
        GlideUtils.loadImage(
            GlideApp.with(context),
            holder.getView<ImageView>(R.id.iv_item_picture),
            item.coverPicUrl
        )
    }
}
