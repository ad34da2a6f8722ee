package com.dalralin.student.ui.adapter.listener

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 描述：列表item点击事件监听器
 */
interface OnItemClickListener {
  /**
   * 列表item点击事件
   * @param adapter BaseQuickAdapter<*, *>
   * @param view View
   * @param position Int
   */
  fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
