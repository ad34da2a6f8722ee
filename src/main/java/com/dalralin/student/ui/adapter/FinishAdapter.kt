/*
 * Binds one finished-homework card. It shows a corner tag for the practice type, the deadline, a
 * practice name chosen by type, the teacher's remark and the time used. The result area then shows
 * either a rank image or a star with a numeric score, depending on resultType.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkBean

class FinishAdapter : BaseQuickAdapter<MyHomeWorkBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_my_homework_finish) {

    override fun convert(holder: BaseViewHolder, item: MyHomeWorkBean.DataBean.RecordsBean) {
        val tvType:TextView = holder.getView(R.id.tv_type)
        // Only practiceType 0 gets the preview tag in green. Every other value gets the
        // after-class tag in blue.
        if(item.practiceType==0){
            tvType.text= "课前预习"
            tvType.setBackgroundResource(R.drawable.icon_jiaobiao1)
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_2BC800))
        }else{
            tvType.text= "课后练习"
            tvType.setBackgroundResource(R.drawable.icon_jiaobiao2)
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_5485ff))
        }
        holder.setText(R.id.tv_time,"截止时间：" + item.endTime)
        // Types 0 to 4 each map to a practice name. Any other type leaves only the "练习名称：" prefix.
        when(item.type){
            0->{
                holder.setText(R.id.tv_name,"练习名称：磨耳朵")
            }
            1->{
                holder.setText(R.id.tv_name,"练习名称：趣配音")
            }
            2->{
                holder.setText(R.id.tv_name,"练习名称：教材跟读")
            }
            3->{
                holder.setText(R.id.tv_name,"练习名称：单词听写")
            }
            4->{
                holder.setText(R.id.tv_name,"练习名称：闯关")
            }
            else ->{
                holder.setText(R.id.tv_name,"练习名称：")
            }
        }

        holder.setText(R.id.tv_teacher_said,"老师评语：" + item.standard)
        holder.setText(R.id.tv_use_time,"用时：" + item.totalTime+ "min")
        // These views are fetched before the branches because only one result layout is filled in
        // per bind.
        val ivStarRank = holder.getView<ImageView>(R.id.iv_star_rank)
        val ivStar = holder.getView<ImageView>(R.id.iv_star)
        val tvMarkNum = holder.getView<TextView>(R.id.tv_mark_num)
        // resultType 0 shows the rank image and hides the star and score, and 1 does the reverse.
        // Any other value changes neither visibility nor images, so a recycled holder keeps
        // whatever it showed before.
        if(item.resultType==0){
            holder.setGone(R.id.iv_star_rank,false)
            holder.setGone(R.id.iv_star,true)
            holder.setGone(R.id.tv_mark_num,true)
            // result must match one of four strings exactly, including case. Any other string,
            // such as "fine", leaves the previous drawable in place.
            when(item.result){
                "Fine"->{
                    ivStarRank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_fine))
                }
                "Good"->{
                    ivStarRank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_good))
                }
                "Great"->{
                    ivStarRank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_great))
                }
                "Perfect"->{
                    ivStarRank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_perfect))
                }
            }
        }else if(item.resultType==1){
            holder.setGone(R.id.iv_star_rank,true)
            holder.setGone(R.id.iv_star,false)
            holder.setGone(R.id.tv_mark_num,false)

            tvMarkNum.text = item.score.toString()
            // Both thresholds include their own value. For example, 90 and 95 give blue, 60 and 75
            // give green, and 59 gives grey.
            if(item.score >= 90){
                ivStar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_xing_blue))
                tvMarkNum.setTextColor(ContextCompat.getColor(context, R.color.color_5485ff))
            }else if (item.score >= 60){
                ivStar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_xing_green))
                tvMarkNum.setTextColor(ContextCompat.getColor(context, R.color.color_2BC800))
            }else{
                ivStar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_xing_gray))
                tvMarkNum.setTextColor(ContextCompat.getColor(context, R.color.text_color_gary))
            }
        }
    }
}
