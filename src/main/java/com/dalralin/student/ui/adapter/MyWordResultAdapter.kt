/*
 * Binds one spelling answer per row. The row is marked correct when word equals originalWord;
 * otherwise it shows the original word next to the answer.
 */
package com.dalralin.student.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkDetailBean

class MyWordResultAdapter : BaseQuickAdapter<MyHomeWorkDetailBean.DataBean.WrongWordListBean, BaseViewHolder>(R.layout.item_my_word_result) {
    override fun convert(holder: BaseViewHolder, item: MyHomeWorkDetailBean.DataBean.WrongWordListBean) {

        // The counter is one-based over the whole data list; for example, the first of five rows
        // reads 1/5.
        holder.setText(R.id.tv_word_num, "${holder.adapterPosition + 1}/${data.size}")

        holder.setText(R.id.tv_word, item.word)

        // This is exact, case-sensitive string equality, so a difference in case or spacing counts
        // as wrong.
        if (item.word == item.originalWord) {
            holder.setText(R.id.tv_result, "正确")
            holder.setTextColor(R.id.tv_result, ContextCompat.getColor(context, R.color.color_2ac900))

            // Both branches set the gone state of tv and tv_wrong_word, so a recycled row never
            // keeps the previous item's wrong-word line.
            holder.setGone(R.id.tv, true)
            holder.setGone(R.id.tv_wrong_word, true)
        } else {
            holder.setText(R.id.tv_result, "错误")
            holder.setTextColor(R.id.tv_result, ContextCompat.getColor(context, R.color.color_FF4444))
            holder.setText(R.id.tv_wrong_word, item.originalWord)
            holder.setGone(R.id.tv, false)
            holder.setGone(R.id.tv_wrong_word, false)
        }


    }
}
