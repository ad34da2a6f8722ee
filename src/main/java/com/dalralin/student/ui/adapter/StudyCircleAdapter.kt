/*
 * Binds study-circle posts: one of two image views chosen by post type, author name and avatar,
 * content, time, comment and like counts, a like summary line and the like icon. The like summary
 * is built as an HTML string with green name spans, then parsed with Html.fromHtml into the text
 * view. When the like list is null or empty the summary row is hidden.
 */
package com.dalralin.student.ui.adapter

import android.os.Build
import android.text.Html
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.StudyCircleBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class StudyCircleAdapter : BaseQuickAdapter<StudyCircleBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_study_circle) {

    override fun convert(holder: BaseVHolder, item: StudyCircleBean.DataBean.RecordsBean) {
        // Type 0 uses the horizontal image view and any other type the vertical one; the unused
        // view is hidden so a recycled row never shows both.
        if (item.type == 0) {
            holder.setGone(R.id.riv_img_h, false)
            holder.setGone(R.id.riv_img_v, true)
            holder.showImageForNet(R.id.riv_img_h, item.picUrl)
        } else {
            holder.setGone(R.id.riv_img_v, false)
            holder.setGone(R.id.riv_img_h, true)
            holder.showImageForNet(R.id.riv_img_v, item.picUrl)
        }
        holder.setText(R.id.tv_name, item.name)
        holder.showImageHeadForNet(R.id.riv_head_icon, item.headPortrait)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, item.addTime)
        // Appending an empty string makes the count text, avoiding the string-resource overload of
        // setText.
        holder.setText(R.id.tv_pingl, item.commentCount.toString() + "")
        holder.setText(R.id.tv_zan, item.likeCount.toString() + "")
        val replaceLike = item.likeStudentList
        var strName = ""
        // With a null list the like row is hidden and the label below gets
        // empty text.
        if (replaceLike != null) {
            if (replaceLike.isNotEmpty()) {
                holder.setGone(R.id.ll_zan, false)
                var name = ""
                // At 10 or more likes an ellipsis is placed after the listed names.
                if (item.likeCount >= 10)
                    name = "..."
                // Every name is wrapped in a green font tag, and all but the last carry a
                // separator; two names and likeCount 12 give both names, the ellipsis, then the
                // phrase with 12.
                for (i in replaceLike.indices) {
                    if (i == replaceLike.size - 1) {
                        strName = strName + "<font color = '#2BC800'>" + replaceLike[i] + "</font>"
                    } else {
                        strName = strName + "<font color = '#2BC800'>" + replaceLike[i] + "、</font>"
                    }
                }
                // Only a count above 1 adds the count phrase; a count of 1 or less just appends
                // the suffix to the names.
                strName = if (item.likeCount > 1) {
                    strName + name + "等" + item.likeCount + "人觉得很赞"
                } else {
                    strName + "觉得很赞"
                }
            } else {
                // An empty list hides the row the same way a null list does.
                holder.setGone(R.id.ll_zan, true)
            }
        } else {
            holder.setGone(R.id.ll_zan, true)
        }
        val tvReplayLike = holder.getView(R.id.tv_replay_like) as TextView
        // From API 24 the overload with FROM_HTML_MODE_LEGACY is used; older versions use the
        // single-argument form.
        val spanned = if (Build.VERSION.SDK_INT >= 24)
                 Html.fromHtml(strName, Html.FROM_HTML_MODE_LEGACY)
            else
                 Html.fromHtml(strName)
                tvReplayLike.text =  spanned

        val isLikeView = holder.getView(R.id.tv_zan) as TextView
        // isLike of 0 shows icon_zan1 on the left of the count; any other value shows icon_zan2.
        if (item.isLike == 0)
                isLikeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_zan1),null, null, null)
            else
                isLikeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_zan2),null, null, null)
    }
}
