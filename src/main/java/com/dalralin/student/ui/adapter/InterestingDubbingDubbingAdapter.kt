/*
 * Binds one dubbing fragment row: the play button icon, submission status as a spinner or score
 * badge, the duration, a one-based counter, the sentence with marked words as HTML, and a progress
 * bar. All of it is read from the item's fields, so each bind sets every view it touches to match
 * the current item.
 */
package com.dalralin.student.ui.adapter

import android.os.Build
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.tools.SentenceUtils

import kotlin.math.roundToInt

class InterestingDubbingDubbingAdapter  : BaseQuickAdapter<InterestingDubbingDetailBean.DataBean.FragmentListBean,BaseViewHolder>(R.layout.item_interesting_dubbing_dubbing) {
    override fun convert(holder: BaseViewHolder, item: InterestingDubbingDetailBean.DataBean.FragmentListBean) {
        val player_iv = holder.getView<ImageButton>(R.id.player_iv)

        // isPlayer shows the pause icon; otherwise button_player_96_selector is restored.
        if (item.isPlayer) {
            player_iv.setImageResource(R.drawable.icon_player_green_2_pause)
        } else {
            player_iv.setImageResource(R.drawable.button_player_96_selector)
        }
        val pbTime = holder.getView<ProgressBar>(R.id.pb_time)
        // Before submission the play button and the badge are both hidden, and the spinner follows
        // isLoad.
        if (item.submitAudioUrl.isNullOrEmpty()) {
            // 录音成功，但未提交(预提交)： 进度转动 ，录音按钮消失
            holder.setVisible(R.id.player_iv, false)
            holder.setVisible(R.id.rl_pf, false)
            if (item.isLoad) {
                holder.setVisible(R.id.book_pb, true)
            } else {
                holder.setVisible(R.id.book_pb, false)
            }
        } else {
            // After submission a score of -1 keeps the play button and spinner visible with the
            // badge hidden; any other score replaces the spinner with the badge.
            if (item.score != -1) {
                // 最终分数计算成功提交的时候，分数显示分数，录音按钮消失
                holder.setVisible(R.id.player_iv, true)
                holder.setVisible(R.id.book_pb, false)
                holder.setVisible(R.id.rl_pf, true)
                val tvPf = holder.getView<TextView>(R.id.tv_pf)
                val ivPf = holder.getView<ImageView>(R.id.iv_pf)
                // Each range picks a badge image, e.g. 75 falls in 71..80 and gets icon_pf_goods;
                // a score outside 0 to 100 matches no range and leaves the previous image.
                when (item.score) {
                    in 0..70 -> ivPf.setImageResource(R.drawable.icon_pf_fine)
                    in 71..80 -> ivPf.setImageResource(R.drawable.icon_pf_goods)
                    in 81..90 -> ivPf.setImageResource(R.drawable.icon_pf_great)
                    in 91..100 -> ivPf.setImageResource(R.drawable.icon_pf_perfact)
                }
                tvPf.text = item.score.toString()
                // isAnim is not reset here, so every rebind while it holds replays score_anim.
                if (item.isAnim) {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.score_anim)
                    holder.getView<RelativeLayout>(R.id.rl_pf)
                            .startAnimation(animation)
                }
            } else {
                // 录音或者分数计算不成功，显示录音按钮和转圈
                holder.setVisible(R.id.player_iv, true)
                holder.setVisible(R.id.book_pb, true)
                holder.setVisible(R.id.rl_pf, false)
            }
        }
        holder.setText(R.id.tv_time, "${item.duration}s")
        // Position 0 in a list of 4 reads "1/4".
        holder.setText(R.id.tv_question_num, "${holder.adapterPosition + 1}/${data.size}")
        val tv_question = holder.getView<TextView>(R.id.tv_question)

        val redWordList = item.redWordList
        // Marked-word indices are copied into WrongWordBeans for SentenceUtils, whose HTML output
        // is parsed with FROM_HTML_MODE_LEGACY from API 24 and with the deprecated one-argument
        // fromHtml below it; a null sentence with red words leaves the text untouched.
        if (redWordList == null || redWordList.isEmpty()) {
            tv_question.text = item.sentence
        } else {
            val itemSentence = item.sentence
            if (itemSentence != null) {
                // 生成错误单词
                val wrongWordList = ArrayList<SentenceUtils.WrongWordBean>()
                for (bean in redWordList) {
                    val wrongWord = SentenceUtils.WrongWordBean()
                    wrongWord.beginIndex = bean.beginIndex
                    wrongWord.endIndex = bean.endIndex
                    wrongWordList.add(wrongWord)
                }
                val sentence = SentenceUtils.get().getWrongSentence(itemSentence, wrongWordList)
                val sentenceSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(sentence, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(sentence);
                }
                tv_question.text = sentenceSpan
            }

        }

        // Rounded to the nearest whole, e.g. 59.7 sets 60.
        pbTime.progress = item.progress.roundToInt()
    }
}
