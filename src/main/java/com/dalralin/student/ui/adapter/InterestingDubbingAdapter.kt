/*
 * Binds one dubbing video card: the name text, a duration string built by
 * DateUtils.makeShortTimeString from the item's duration, and the cover image loaded from
 * coverPicUrl through GlideUtils.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.InterestingDubbingBean
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.GlideUtils

class InterestingDubbingAdapter: BaseQuickAdapter<InterestingDubbingBean.DataBean.RecordsBean,BaseViewHolder>(R.layout.item_interesting_dubbing_video) {
    override fun convert(holder: BaseViewHolder, item: InterestingDubbingBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_name,item.name)

        holder.setText(R.id.tv_time,DateUtils.makeShortTimeString(context, item.duration))

        // The Glide request is scoped to the adapter's context.
        GlideUtils.loadImage(GlideApp.with(context), holder.getView<ImageView>(R.id.riv_cover_webp),item.coverPicUrl)
    }
}
