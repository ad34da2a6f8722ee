/*
 * Binds one dubbing sentence per row: the play or pause button background, a position counter, the
 * sentence, its duration in seconds, a star flag and the score.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkDetailBean

class MyHomeWorkDetailInterestingDubbingAdapter : BaseQuickAdapter<MyHomeWorkDetailBean.DataBean.DubbingListBean, BaseViewHolder>(R.layout.item_my_homework_detail_interesting_deubbing) {


    override fun convert(holder: BaseViewHolder, item: MyHomeWorkDetailBean.DataBean.DubbingListBean) {

        val ib = holder.getView<ImageButton>(R.id.ib_voice)

        // The button background follows item.isPlay each time the row is bound, so a new play
        // state shows only after the row is rebound.
        if (item.isPlay) {
            ib.setBackgroundResource(R.drawable.icon_player_green_2_pause)
        } else {

            ib.setBackgroundResource(R.drawable.button_player_96_selector)

        }

        // The counter is one-based over the whole data list; for example, the third row of eight
        // reads 3/8.
        holder.setText(R.id.tv_num, "${holder.adapterPosition + 1}/${data.size}")

        holder.setText(R.id.tv_sentence, item.sentence)

        holder.setText(R.id.tv_voice_time, "${item.audioDuration}s")

        // Both branches set the star's visibility, so a recycled row never keeps the star from a
        // previous item.
        if (item.state) {
            holder.setVisible(R.id.iv_star, true)
        } else {
            holder.setVisible(R.id.iv_star, false)
        }

        holder.setText(R.id.tv_fractions, item.score.toString())


    }
}
