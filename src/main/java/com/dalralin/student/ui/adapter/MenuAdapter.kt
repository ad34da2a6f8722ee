/*
 * Binds a category menu row and shows the selection background only on the row whose position
 * equals the stored selection.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.InterestingDubbingTypeBean

class MenuAdapter : BaseQuickAdapter<InterestingDubbingTypeBean.DataBean,BaseViewHolder>(R.layout.item_menu) {

    /**
     * Starts at 0, so the first row is selected before setSelection is ever called.
     */
    private var clickTemp = 0

    /**
     * 记录选中位置
     *
     * @param position
     */
    fun setSelection(position: Int) {
        // Only stores the index; rows change only when they are rebound, since nothing here
        // refreshes the list.
        clickTemp = position
    }

    override fun convert(holder: BaseViewHolder, item: InterestingDubbingTypeBean.DataBean) {
        holder.setText(R.id.tv_menu, item.name)
        val iv_two_choose = holder.getView<ImageView>(R.id.iv_bg)
        if (clickTemp == holder.adapterPosition) {
            iv_two_choose.visibility = View.VISIBLE
        } else {
            iv_two_choose.visibility = View.INVISIBLE
        }
    }

}
