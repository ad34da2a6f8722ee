/*
 * Fills each row of an unfinished-homework list from one homework record: a colored corner label
 * for the practice stage, a titled exercise name, the teacher's note, completion counts and dates.
 * Completion percentage is shown twice, once by the progress bar animated through AnimUtils and
 * once by a text counter animated by this adapter's own ValueAnimator. The two animations run
 * separately, each started on every bind.
 */
package com.dalralin.student.ui.adapter

import android.animation.ValueAnimator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.tools.AnimUtils

class NoFinishAdapter :  BaseQuickAdapter<MyHomeWorkBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_my_homework_no_finish) {
    override fun convert(holder: BaseViewHolder, item: MyHomeWorkBean.DataBean.RecordsBean) {
        var tv = holder.getView(R.id.tv_kq) as TextView
        // A practiceType of 0 selects the first label with the icon_jiaobiao1 background and green
        // text; every other value, including unexpected ones, falls to the second label in blue.
        if (item.practiceType == 0) {
            tv.text ="课前预习"
            tv.setBackgroundResource(R.drawable.icon_jiaobiao1)
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_2BC800))
        }else{
            tv.text ="课后练习"
            tv.setBackgroundResource(R.drawable.icon_jiaobiao2)
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_5485ff))
        }
        holder.setText(R.id.tv_end_time, "截止时间：" + item.endTime)
        var title =  ""
        // Only types 0 to 4 map to a name; any other type leaves title empty, so the row shows
        // just the prefix.
        when(item!!.type) {
            0 -> title= "磨耳朵"
            1 ->    title= "趣配音"
            2 ->  title="教材跟读"
            3 ->  title="单词听写"
            4 ->  title="闯关"

        }
        holder.setText(R.id.tv_title, "练习名称：" + title )
            var mProgressBar = holder.getView(R.id.progress_horizontal) as ProgressBar
        holder.setText(R.id.tv_laoshi_mark, "老师备注：" + item.practiceRequirements)
        // Shown as done over total, e.g. 12 of 30 students renders as "12/30".
        holder.setText(R.id.tv_number, "${item.doneStudentCount}/${item.studentCount}")
        holder.setText(R.id.tv_date, "发布时间：" + item.addTime)
        var mtv_bar = holder.getView(R.id.mtv_bar) as TextView

        AnimUtils.get()
            .show(mProgressBar,item!!.percentage)
        tvshow(mtv_bar,item!!.percentage)
    }
    private fun setTvAnimation(view: TextView, mProgressBar: Int) {
        // Counts from 0 up to the percentage over 2000 ms; for 75 the text steps through 0% … 75%.
        // A fresh animator starts on each bind.
        val valueAnimator = ValueAnimator.ofInt(0, mProgressBar).setDuration(2000)
        valueAnimator.addUpdateListener {
            view.text = it.animatedValue.toString() + "%"
        }
        valueAnimator.start()
    }
    /**
     * Public entry point that only forwards to the private animation helper.
     */
    fun tvshow(mtv_bar : TextView, mProgressBar :Int){
       setTvAnimation(mtv_bar,mProgressBar)
    }

}
