/*
 * Shows one flattened wrong answer per row: its group sort number, the submitted answer and the
 * original answer. The rows come from entries that MyHomeWorkGameResultAdapter builds.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkDetailBean

class MyWrongWordResultAdapter : BaseQuickAdapter<MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean, BaseViewHolder>(R.layout.item_wrong_word) {

    //    总排序	submitAnswer 错误答案	originalAnswer 正确答案
    override fun convert(holder: BaseViewHolder, item: MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean) {

        // Rows flattened from the same group share a sort, so they all show the same number.
        holder.setText(R.id.tv_word_num, item.sort.toString())
        holder.setText(R.id.tv_wrong_word, item.submitAnswer)
        holder.setText(R.id.tv_right_word, item.originalAnswer)
    }
}
