/*
 * Binds dubbing entries from the study page to an item with the name, a formatted duration and the
 * cover image via GlideUtils.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.StudyBean
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.GlideUtils

class StudyInterestingDubbingAdapter : BaseQuickAdapter<StudyBean.DataBean.DubbingListBean, BaseViewHolder>(R.layout.item_study_interesting_dubbing) {

    override fun convert(holder: BaseViewHolder, item: StudyBean.DataBean.DubbingListBean) {
         holder.setText(R.id.tv_title, item.name)
        // The duration is formatted by DateUtils with the adapter's context before it is set as
        // the time text.
        holder.setText(R.id.tv_time, "${DateUtils.makeShortTimeString(context, item.getDuration())}")
        GlideUtils.loadImage(GlideApp.with(context),
            holder.getView(R.id.iv_image),
            item.coverPicUrl
        )
    }
}
