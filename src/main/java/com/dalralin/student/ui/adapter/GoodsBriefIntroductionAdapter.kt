/*
 * Binds one image-and-text block of a goods detail: the picture URL is loaded into the cover view
 * through GlideUtils with a Glide request tied to the adapter's context, and the content string
 * goes into the text view.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.MallGoodsDetailBean
import com.dalralin.student.tools.GlideUtils

class GoodsBriefIntroductionAdapter : BaseQuickAdapter<MallGoodsDetailBean.DataBean.ImgTxtListBean,BaseViewHolder>(R.layout.item_goods_brief_introduction) {
    override fun convert(holder: BaseViewHolder, item: MallGoodsDetailBean.DataBean.ImgTxtListBean) {
        GlideUtils.loadImage(GlideApp.with(context),holder.getView(R.id.riv_cover_webp),item.picUrl)
        holder.setText(R.id.tv_brief_introduction,item.content)
    }
}
