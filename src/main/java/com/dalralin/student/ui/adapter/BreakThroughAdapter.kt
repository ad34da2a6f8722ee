/*
 * Fills each break-through record row with the record's name and its cover picture, loaded from
 * coverPicUrl through BaseVHolder.showImageForNet.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.BreakThroughBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class BreakThroughAdapter : BaseQuickAdapter<BreakThroughBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_break_through) {

    override fun convert(holder: BaseVHolder, item: BreakThroughBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_name,item.name)
        holder.showImageForNet(R.id.iv,item.coverPicUrl)
    }
}
