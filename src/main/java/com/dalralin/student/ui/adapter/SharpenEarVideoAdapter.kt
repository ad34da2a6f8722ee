/*
 * Binds listening-video records to an item showing the title, a formatted duration and the cover
 * image loaded through GlideUtils.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.SharpenEarBean
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.GlideUtils

class SharpenEarVideoAdapter : BaseQuickAdapter<SharpenEarBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_sharpen_ear_video) {

    override fun convert(holder: BaseViewHolder, item: SharpenEarBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.name)
        // The raw duration from the bean is turned into a short time string by DateUtils with the
        // adapter's context.
        holder.setText(R.id.tv_time, DateUtils.makeShortTimeString(context, item.getDuration()))
        GlideUtils.loadImage(GlideApp.with(context),
            holder.getView(R.id.iv_image),
            item.coverPicUrl
        )
    }
}
