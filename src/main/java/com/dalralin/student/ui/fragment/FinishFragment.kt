/*
 * Lists homework records for the current class, fetched from the presenter ten per page and shown
 * grouped by each record's time. initView registers with EventBus and creates the adapter.
 * initData wires pull-to-refresh and load-more to the shared page counter and starts a refresh,
 * and onMyHomeWork either replaces the list on page 1 or appends to it. onError stops the
 * indicator and rolls back a failed page increment, while an UpdateEvent from the report or
 * study-result screens reloads from page 1. The companion keeps one lazily created shared instance
 * for callers of get().
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.HomeWorkType
import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.IFinishContract
import com.dalralin.student.presenter.FinishPresenter
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.BreakThroughReportActivity
import com.dalralin.student.ui.activity.MyHomeWorkDetailActivity
import com.dalralin.student.ui.activity.StudyResultActivity
import com.dalralin.student.ui.adapter.MyHomeWorkAdapter
import com.dalralin.student.ui.adapter.listener.OnItemClickListener
import com.dalralin.student.widght.CustomRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：已完成作业列表
 */
class FinishFragment : BaseFragment<FinishPresenter>(), IFinishContract.View {

  companion object {
    @Volatile
    private var instance: FinishFragment? = null

    private fun setInstance(instance: FinishFragment) {
      Companion.instance = instance
    }

    private val getInstance: FinishFragment?
      get() {
        if (instance == null) {
          synchronized(FinishFragment::class.java) {
            if (instance == null) {
              instance = FinishFragment()
            }
          }
        }
        return instance
      }

    /**
     * Returns the same fragment once it has been created, so its page counter and adapter are
     * shared by every caller.
     */
    fun get(): FinishFragment {
      return getInstance!!
    }
  }

  /**
   * Declared lateinit and assigned in initView, so initClick and onMyHomeWork must run after it.
   */
  lateinit var mAdapter: MyHomeWorkAdapter

  override fun createPresenter(): FinishPresenter {
    return FinishPresenter(this)
  }

  override fun onNotManyClick(view: View?) {
  }

  /**
   * initView must come first, because initClick uses mAdapter and the autoRefresh in initData can
   * deliver results into it.
   */
  override fun initFragment(view: View, savedInstanceState: Bundle?) {
    initView()
    initClick()
    initData()
  }

  private fun initClick() {
    mAdapter.setOnItemClickListener(object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = adapter.getItem(position) as MyHomeWorkBean.DataBean.RecordsBean
        startActivity(
          Intent(context, MyHomeWorkDetailActivity::class.java)
            .putExtra("id", bean.id)
            .putExtra("type", bean.type)
        )
      }
    })
  }

  /**
   * 闯关报告或学习结果页面发出更新事件时，刷新列表
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onUpdateHomeWork(e: UpdateEvent) {
    // Only updates posted by these two screens, compared by simple class name, reset to page 1 and
    // reload; any other UpdateEvent is ignored.
    if (e.className == BreakThroughReportActivity::class.java.simpleName ||
      e.className == StudyResultActivity::class.java.simpleName
    ) {
      page = 1
      presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
    }
  }

  private fun initData() {
    view?.findViewById<CustomRefreshLayout>(R.id.srl)!!
      .setOnRefreshListener(object : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
          page = 1
          presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
        }
      })
    view?.findViewById<CustomRefreshLayout>(R.id.srl)!!
      .setOnLoadMoreListener(object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
          // Incremented before the request so that onMyHomeWork sees page > 1 and appends; onError
          // undoes the increment on failure.
          page += 1
          presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
        }
      })
    // Triggers the refresh listener above, so the first load also goes through page 1.
    view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.autoRefresh()
  }

  private var page = 1
  /**
   * Page size sent to the presenter; a reply shorter than this is taken as the last page.
   */
  private var size = 10
  private fun initView() {
    // Balanced by the unregister call in onDestroy.
    EventBus.getDefault().register(this)
    view?.findViewById<RecyclerView>(R.id.rv)!!.layoutManager =
      LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    mAdapter = MyHomeWorkAdapter(1)
    view?.findViewById<RecyclerView>(R.id.rv)!!.adapter = mAdapter
    view?.findViewById<TextView>(R.id.tv_notice)!!.text = "暂无作业"
  }

  override fun onMyHomeWork(list: List<MyHomeWorkBean.DataBean.RecordsBean>) {
    if (page == 1) {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishRefresh(true)
      if (list.isEmpty()) {
        view?.findViewById<ConstraintLayout>(R.id.view_no_message)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.GONE
      } else {
        view?.findViewById<ConstraintLayout>(R.id.view_no_message)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.VISIBLE
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        // LinkedHashMap keeps the groups in the order each time first appears: records with times
        // A, B, A become [A: r1, r3] and [B: r2]. Records with a null time are skipped.
        val map: MutableMap<String, MutableList<MyHomeWorkBean.DataBean.RecordsBean>> =
          LinkedHashMap()
        for (bean in list) {
          val key = bean.time ?: continue
          if (map.containsKey(key)) {
            map[key]?.add(bean)
          } else {
            val typeList = mutableListOf<MyHomeWorkBean.DataBean.RecordsBean>()
            typeList.add(bean)
            map[key] = typeList
          }
        }
        val homeWorkList = mutableListOf<HomeWorkType>()
        for ((key, value) in map) {
          homeWorkList.add(HomeWorkType(key, value))
        }
        mAdapter.setNewInstance(homeWorkList)
      }
    } else {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishLoadMore(true)
      val map: MutableMap<String, MutableList<MyHomeWorkBean.DataBean.RecordsBean>> =
        LinkedHashMap()
      for (bean in list) {
        val key = bean.time ?: continue
        if (map.containsKey(key)) {
          map[key]?.add(bean)
        } else {
          val typeList = mutableListOf<MyHomeWorkBean.DataBean.RecordsBean>()
          typeList.add(bean)
          map[key] = typeList
        }
      }
      val homeWorkList = mutableListOf<HomeWorkType>()
      for ((key, value) in map) {
        homeWorkList.add(HomeWorkType(key, value))
      }
      // Groups are built from this page alone, so a time already shown on an earlier page starts a
      // second group rather than joining the earlier one.
      mAdapter.addData(homeWorkList)
    }
    // Counts the raw list, including null-time records: 7 of 10 disables load-more, while exactly
    // 10 keeps it enabled.
    if (list.size < size) {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.setEnableLoadMore(false)
    } else {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.setEnableLoadMore(true)
    }
  }

  override fun onError(msg: String) {
    super.onError(msg)
    // page still holds the number of the request that failed.
    if (page == 1) {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishRefresh(false)
    } else {
      view?.findViewById<CustomRefreshLayout>(R.id.srl)!!.finishLoadMore(false)
      // Rolling back means the next load-more asks for the same page again.
      page -= 1
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_finish
  }

  override fun onBackPressedIntercept(): Boolean {
    return false
  }

}
