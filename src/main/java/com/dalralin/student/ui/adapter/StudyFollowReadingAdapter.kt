/*
 * Binds textbook follow-reading entries from the study page to an item with the name and cover
 * image loaded via GlideUtils.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.StudyBean
import com.dalralin.student.tools.GlideUtils

class StudyFollowReadingAdapter : BaseQuickAdapter<StudyBean.DataBean.FollowReadListBean, BaseViewHolder>(R.layout.item_study_follow_up_reading_of_textbook) {

    override fun convert(holder: BaseViewHolder, item: StudyBean.DataBean.FollowReadListBean) {
        holder.setText(R.id.tv_title, item.name)
        // The cover loads with a Glide request manager tied to the adapter's context.
        GlideUtils.loadImage(GlideApp.with(context),
            holder.getView(R.id.iv_image),
            item.coverPicUrl
        )
    }
}
