/*
 * Binds one follow-reading question row from its item: a counter against the list size, the
 * sentence with marked words rendered as HTML, a spinner or score badge chosen from the submission
 * fields, a background from state and a progress bar.
 */
package com.dalralin.student.ui.adapter

import android.os.Build
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.FollowReadingDetailBean
import com.dalralin.student.tools.SentenceUtils

import kotlin.math.roundToInt

/**
 * @Description 跟读答题
 **/
class FollowReadingQuestionAdapter : BaseQuickAdapter<FollowReadingDetailBean.DataBean.AreaListBean,BaseViewHolder>(R.layout.item_question) {
    override fun convert(holder: BaseViewHolder, item: FollowReadingDetailBean.DataBean.AreaListBean) {
        // One-based counter over the data list, e.g. position 2 of five items reads "3/5".
        holder.setText(R.id.tv_question_num, "${holder.adapterPosition + 1}/${data.size}")
        val tvQuestionContent_TV = holder.getView<TextView>(R.id.tv_question_content)

        val redWordList = item.redWordList
        // With no marked words the plain sentence is shown; otherwise each red word's begin and
        // end index is copied into a WrongWordBean and SentenceUtils returns an HTML string.
        if (redWordList == null || redWordList.isEmpty()) {
            tvQuestionContent_TV.text = item.sentence
        } else {
            val itemSentence = item.sentence
            // A null sentence with red words sets no text, so the view keeps its last content.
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
                // One-argument fromHtml is deprecated from API 24, so newer devices pass
                // FROM_HTML_MODE_LEGACY and older ones use the one-argument form.
                val sentenceSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(sentence, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(sentence);
                }
                tvQuestionContent_TV.text = sentenceSpan
            }
        }

        val llQuestion = holder.getView<LinearLayout>(R.id.ll_question)
        val pbFraction = holder.getView<ProgressBar>(R.id.pb_fraction)
        holder.setText(R.id.tv_time, "${item.duration}s")

        // Before the audio URL is set, the badge is hidden and the spinner follows isLoad alone.
        if (item.submitAudioUrl.isNullOrEmpty()) {
            // 录音成功，但未提交(预提交)： 进度转动 ，录音按钮消失
            holder.setVisible(R.id.rl_pf, false)
            if (item.isLoad) {
                holder.setVisible(R.id.book_pb, true)
            } else {
                holder.setVisible(R.id.book_pb, false)
            }
        } else {
            // Once submitted, a score of -1 shows the spinner with no badge; any other score shows
            // the badge.
            if (item.score != -1) {
                // 最终分数计算成功提交的时候，分数显示分数，录音按钮消失
                holder.setVisible(R.id.rl_pf, true)
                holder.setVisible(R.id.book_pb, false)
                val ivPf = holder.getView<ImageView>(R.id.iv_pf)
                // Each range picks a badge image, e.g. 85 falls in 81..90 and gets icon_pf_great;
                // a score outside 0 to 100 matches no range and leaves the image unchanged.
                when (item.score) {
                    in 0..70 -> ivPf.setImageResource(R.drawable.icon_pf_fine)
                    in 71..80 -> ivPf.setImageResource(R.drawable.icon_pf_goods)
                    in 81..90 -> ivPf.setImageResource(R.drawable.icon_pf_great)
                    in 91..100 -> ivPf.setImageResource(R.drawable.icon_pf_perfact)
                }
                holder.setText(R.id.tv_pf, item.score.toString())
                // isAnim is not cleared here, so each rebind while it is true replays score_anim
                // on the badge.
                if (item.isAnim) {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.score_anim)
                    holder.getView<RelativeLayout>(R.id.rl_pf)
                            .startAnimation(animation)
                }
            } else {
                // 录音或者分数计算不成功，显示录音按钮和转圈
                holder.setVisible(R.id.book_pb, true)
                holder.setVisible(R.id.rl_pf, false)
            }
        }

        // State 1 gets the green-stroked background, any other value the plain white one.
        if (item.state == 1) {
            llQuestion.setBackgroundResource(R.drawable.bg_round_white_stroke_green_16)
        } else {
            llQuestion.setBackgroundResource(R.drawable.bg_round_white_16)
        }
        // Rounded to the nearest whole for the bar, e.g. 42.6 becomes 43.
        pbFraction.progress = item.progress.roundToInt()
    }

}
