/*
 * Binds each dated entry to a row that holds a nested vertical list of its records, shown by a
 * MyDynamicInnerAdapter. Every call to convert builds a new inner adapter and loads it with a copy
 * of the entry's list. Inner item clicks go to the single listener in l. A click reports the inner
 * adapter and the position inside that nested list, not the outer row.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyDynamicBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

class MyDynamicAdapter : BaseQuickAdapter<MyDynamicBean, BaseViewHolder>(R.layout.item_my_dyanmic) {

    /**
     * While this is null, clicks on inner items are ignored.
     */
    var l: OnItemClickListener? = null
    override fun convert(holder: BaseViewHolder, item: MyDynamicBean) {

        holder.setText(R.id.tv_time, item.time)

        val recyclerView = holder.getView<RecyclerView>(R.id.rv_work_list)

        val mInnerAdapter = MyDynamicInnerAdapter()
        // Turning off vertical scrolling stops the nested list from scrolling by itself, so the
        // outer list does all the scrolling.
        recyclerView.layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            // 禁止滚动
            override fun canScrollVertically() = false
        }
        // Recycled rows keep their decorations, so the count check adds the 16dp spacing only once
        // instead of stacking another one on every rebind.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            LayoutSpacesItemDecoration(
                holder.itemView.context,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(holder.itemView.context, 16f),
                ContextCompat.getColor(holder.itemView.context, R.color.transparent)
            )
        )
        recyclerView.adapter = mInnerAdapter
        // toMutableList gives the inner adapter its own list, so changes made through it do not
        // alter item.list.
        mInnerAdapter.setNewInstance(item.list.toMutableList())
        mInnerAdapter.setOnItemClickListener { adapter, view, position ->
            if (null != l) {
                l?.onItemClick(adapter, view, position)
            }
        }

    }


    interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.l = l
    }

}
