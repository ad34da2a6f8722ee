/*
 * Shows a paged grid of break-through items that the presenter fetches for the class id in
 * UserConfig, with pull-to-refresh and load-more. initActivity builds the views and adapter first,
 * then the click handler, then the refresh listeners, and finally calls autoRefresh to load the
 * first page. Results come back through onBreakThroughList or onError, and both use the shared
 * page counter to tell a refresh from a load-more. Tapping an item opens SelectUnitListActivity
 * with the item's id, type 2, and the source this screen was launched with.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.BreakThroughBean
import com.dalralin.student.contract.IBreakThroughContract
import com.dalralin.student.presenter.BreakThroughPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.BreakThroughAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration

import kotlinx.android.synthetic.main.activity_break_through.*

class BreakThroughActivity : BaseActivity<BreakThroughPresenter>(), IBreakThroughContract.View {
    // One-based page index shared by the listeners and the callbacks. It is the only thing they
    // use to decide whether a response replaces the list or is appended to it.
    private var page = 1
    private val size = 10

    // Read from the launching intent in initView (-1 when the extra is absent) and passed on
    // unchanged to the next screen.
    private var source = -1

    private lateinit var mBreakThroughAdapter: BreakThroughAdapter

    override fun initPresenter(): BreakThroughPresenter {
        return BreakThroughPresenter(this)
    }

    // initView must run before initClick, because initClick uses the lateinit adapter that
    // initView creates.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    // autoRefresh fires the refresh listener, so the first load goes through the same page-1 path
    // as a manual pull.
    private fun initData() {
        srl.setOnRefreshListener {
            page = 1
            presenter.getBreakThroughList(page, size,UserConfig.getClassId())
        }

        srl.setOnLoadMoreListener {
            // The page is advanced before the request is sent. onError steps it back on failure,
            // so the next load-more asks for the same page again.
            page += 1
            presenter.getBreakThroughList(page, size, UserConfig.getClassId())
        }

        srl.autoRefresh()
    }

    private fun initClick() {
        // The cast assumes that every item in this adapter is a RecordsBean.
        mBreakThroughAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as BreakThroughBean.DataBean.RecordsBean

            startActivity(
                Intent(this, SelectUnitListActivity::class.java)
                    .putExtra("id", bean.id)
                    .putExtra("type", 2)
                    .putExtra("source", source)
            )
        }
    }

    private fun initView() {
        addActivity(this)
        source = intent.getIntExtra("source", -1)

        tvTitle.text = "闯关"
        tvTitle.visibility = View.VISIBLE
        tv_notice.text = "暂无数据"

        initToolbarNav(toolbar)

        mBreakThroughAdapter = BreakThroughAdapter()

        // Pads get 7 columns with 32dp spacing and phones get 3 columns with 16dp, and the column
        // count given to the decoration matches the layout manager.
        if (isPad()) {
            rv.layoutManager = GridLayoutManager(this, 7)
            rv.addItemDecoration(
                GridSpacesItemDecoration(
                    7,
                    DensityUtil.dp2px(this, 32f),
                    true
                )
            )
        } else {
            rv.layoutManager = GridLayoutManager(this, 3)
            rv.addItemDecoration(
                GridSpacesItemDecoration(
                    3,
                    DensityUtil.dp2px(this, 16f),
                    true
                )
            )
        }

        rv.adapter = mBreakThroughAdapter
    }

    override fun onBreakThroughList(result: BreakThroughBean.DataBean) {
        val records = result.records

        if (records != null) {
            if (page == 1) { // 第一次加载 空显示内容
                srl.finishRefresh(true)

                // An empty first page shows the empty view and returns early, skipping the
                // load-more toggle below.
                if (records.isEmpty()) {
                    view_no_message.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                    return
                } else {
                    view_no_message.visibility = View.GONE
                    rv.visibility = View.VISIBLE

                    mBreakThroughAdapter.data.clear()
                    mBreakThroughAdapter.notifyDataSetChanged()
                    mBreakThroughAdapter.setNewInstance(records.toMutableList())
                }

            } else {
                srl.finishLoadMore(true)
                mBreakThroughAdapter.addData(records)
            }

            // For example, with pages = 3, loading page 3 disables load-more. A refresh sets page
            // back to 1, and load-more is enabled again because 1 < 3.
            if (page >= result.pages) { // 第一页=总页数  不允许加载啦
                srl.setEnableLoadMore(false);
            } else {
                srl.setEnableLoadMore(true);
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Page 1 means the failed request was a refresh. Otherwise it was a load-more, and the
        // page is rolled back.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            page -= 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_break_through
    }
}
