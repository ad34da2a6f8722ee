/*
 * Binds dated homework groups, where each row holds a non-scrolling nested list of that group's
 * work items. The type passed to the constructor chooses the inner adapter. A type of 0 uses
 * NoFinishAdapter and any other value uses FinishAdapter. Every bind creates a new inner adapter,
 * and its clicks go to the one listener set through setOnItemClickListener. A click reports the
 * position inside the nested list.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.HomeWorkType
import com.dalralin.student.ui.adapter.listener.OnItemClickListener

class MyHomeWorkAdapter(type: Int) : BaseQuickAdapter<HomeWorkType, BaseViewHolder>(R.layout.item_my_homework) {

    private var type: Int? = type

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: HomeWorkType) {

        holder.setText(R.id.tv_time, item.time)

        val recyclerView = holder.getView<RecyclerView>(R.id.rv_work_list)

        // With vertical scrolling off, the nested list lays out all its items in place and the
        // outer list does the scrolling.
        val layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            // 禁止滚动
            override fun canScrollVertically() = false
        }
        recyclerView.layoutManager = layoutManager


        // type is compared as Int?, so only exactly 0 takes this branch; every other value,
        // including null, takes the finished branch.
        if (type == 0) {
            val mNoFinishAdapter = NoFinishAdapter()
            recyclerView.adapter = mNoFinishAdapter
            // The adapter gets a copy of item.work, so changes made through it leave the bean's
            // list as it was.
            mNoFinishAdapter.setNewInstance(item.work.toMutableList())
            mNoFinishAdapter.setOnItemClickListener { adapter, view, position ->
                if (null != mOnItemClickListener) {
                    mOnItemClickListener?.onItemClick(adapter, view, position)
                }
            }

        } else {
            val mFinishAdapter = FinishAdapter()
            recyclerView.adapter = mFinishAdapter
            mFinishAdapter.setNewInstance(item.work.toMutableList())
            mFinishAdapter.setOnItemClickListener { adapter, view, position ->
                if (null != mOnItemClickListener) {
                    mOnItemClickListener?.onItemClick(adapter, view, position)
                }
            }

        }


    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

}
