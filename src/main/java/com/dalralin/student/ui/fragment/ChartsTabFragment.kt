/*
 * Shows one ranking list for the current class. The type passed to newInstance travels in the
 * arguments bundle; initView reads it and builds the adapter with it, and initData asks the
 * presenter for that ranking. The presenter answers through getChartsList, which stops the
 * pull-to-refresh indicator and then either shows the empty-notice view or fills the list. On
 * failure it answers through onError, which stops the indicator as failed.
 */
package com.dalralin.student.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.ChartsBean
import com.dalralin.student.contract.IChartsTabContract
import com.dalralin.student.presenter.ChartsTabPresenter
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.ChartsAdapter
import com.dalralin.student.widght.CustomRefreshLayout

/**
 * 描述：排行榜标签页面
 */

class ChartsTabFragment : BaseFragment<ChartsTabPresenter>(), IChartsTabContract.View {

  private var mAdapter: ChartsAdapter? = null
  /**
   * Stays -1 until initView copies it from the arguments; a bundle without the "type" key yields 0
   * from getInt.
   */
  private var type: Int = -1

  companion object {
    /**
     * Create the fragment through this rather than the constructor, because initView expects the
     * "type" key in the arguments.
     */
    fun newInstance(type: Int): ChartsTabFragment {
      val fragment = ChartsTabFragment()
      val bundle = Bundle()
      bundle.putInt("type", type)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun createPresenter(): ChartsTabPresenter {
    return ChartsTabPresenter(this)
  }

  override fun onNotManyClick(view: View?) {
  }

  /**
   * Order matters: initView sets type before initData sends it to the presenter.
   */
  override fun initFragment(view: View, savedInstanceState: Bundle?) {
    initView()
    initClick()
    initData()
  }

  private fun initClick() {

  }

  /**
   * 初始化数据
   */
  private fun initData() {
    presenter.getChartsList(UserConfig.getClassId(), type)
  }

  /**
   * 初始化控件
   */
  private fun initView() {
    view?.findViewById<TextView>(R.id.tv_notice)!!.text = "暂无排名"
    type = arguments?.getInt("type")!!
    view?.findViewById<RecyclerView>(R.id.rv)!!.layoutManager =
        object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
          override fun canScrollVertically(): Boolean {
            return true
          }
        }
    mAdapter = ChartsAdapter(type)
    view?.findViewById<RecyclerView>(R.id.rv)!!.adapter = mAdapter
  }

  override fun getChartsList(result: List<ChartsBean.ChartListBean>) {
    view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishRefresh(true)
    if (result.isEmpty()) {
      view?.findViewById<ConstraintLayout>(R.id.view_no_message)!!.visibility = View.VISIBLE
      view?.findViewById<NestedScrollView>(R.id.nsv)!!.visibility = View.GONE
    } else {
      view?.findViewById<ConstraintLayout>(R.id.view_no_message)!!.visibility = View.GONE
      view?.findViewById<NestedScrollView>(R.id.nsv)!!.visibility = View.VISIBLE
      // Old rows are dropped first, then setNewInstance installs a mutable copy of the result.
      mAdapter?.data?.clear()
      mAdapter?.notifyDataSetChanged()
      mAdapter?.setNewInstance(result.toMutableList())
    }
  }

  override fun onError(msg: String) {
    super.onError(msg)
    // Passes false so the refresh header ends in its failed state after the base handling of msg.
    view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishRefresh(false)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_charts
  }

  override fun onBackPressedIntercept(): Boolean {
    return false
  }

}
