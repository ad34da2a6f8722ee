/*
 * Binds one row of a dubbing leaderboard: a rank icon chosen by the row's position, the avatar,
 * name, publish time and like count, with the like icon picked from isLike. Rank comes from
 * adapterPosition rather than from the item, so the list order must already be the ranking order.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.tools.GlideUtils

class InterestingDubbingChartsAdapter : BaseQuickAdapter<InterestingDubbingDetailBean.DataBean.RankingListBean,BaseViewHolder>(R.layout.item_interesting_dubbing_charts) {
    override fun convert(holder: BaseViewHolder, item: InterestingDubbingDetailBean.DataBean.RankingListBean) {
        // Only positions 0 to 4 get a rank icon (first to fifth); later positions get the
        // layout's default image back here.
        when (holder.adapterPosition) {
            0 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_one)
            }
            1 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_two)
            }
            2 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_three)
            }
            3 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_four)
            }
            4 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_five)
            }
            else -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.ic_default)
            }
        }

        // The avatar URL is passed to GlideUtils together with icon_default_head.
        GlideUtils.loadImage(GlideApp.with(context), holder.getView<ImageView>(R.id.iv_head_portrait),item.headPortrait,R.drawable.icon_default_head)

        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_time,item.publishTime)
        holder.setText(R.id.iv_praise_num,item.likeCount.toString())
        val iv_praise_num = holder.getView<TextView>(R.id.iv_praise_num)
        // isLike 0 puts icon_zan on the right side of the count text; any other value uses
        // icon_zan2. Both branches set the drawable, so a recycled row never keeps another item's
        // icon.
        if (item.isLike == 0){
            iv_praise_num.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_zan), null)
        }else{
            iv_praise_num.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_zan2), null)
        }
    }
}
