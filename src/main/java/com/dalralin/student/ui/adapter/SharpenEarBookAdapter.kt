/*
 * Binds listening-book records to a grid item with the book name and its cover loaded through
 * GlideUtils and the app's Glide module.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.SharpenEarBean
import com.dalralin.student.tools.GlideUtils

class SharpenEarBookAdapter : BaseQuickAdapter<SharpenEarBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_sharpen_ear_book) {

    override fun convert(holder: BaseViewHolder, item: SharpenEarBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.name)
        // The image request uses the adapter's context, so it follows that context's lifecycle.
        GlideUtils.loadImage(GlideApp.with(context),
            holder.getView(R.id.iv_image),
            item.coverPicUrl
        )
    }
}
