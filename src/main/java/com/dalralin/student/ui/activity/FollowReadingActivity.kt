/*
 * Shows a grid of follow-reading textbook records, loaded page by page through
 * FollowReadingPresenter, and opens SelectUnitListActivity for a tapped record. initActivity
 * builds the list, wires item clicks, then registers refresh and load-more listeners on srl and
 * starts an automatic refresh. The page field is shared by the listeners that request data and by
 * the callbacks onFollowReadingList and onError. Those callbacks read it to decide whether to
 * replace or append rows and whether to close the refresh or load-more state.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.FollowReadingBean
import com.dalralin.student.contract.IFollowReadingContract
import com.dalralin.student.presenter.FollowReadingPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.FollowReadingAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_follow_reading.*

class FollowReadingActivity : BaseActivity<FollowReadingPresenter>(), IFollowReadingContract.View {
    // Read from the launching intent in initView, with -1 when absent, and passed on unchanged to
    // SelectUnitListActivity.
    private var source = -1
    override fun initPresenter(): FollowReadingPresenter {
        return FollowReadingPresenter(this)
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_reading
    }

    private lateinit var mFollowUpReadingOfTextbookAdapter: FollowReadingAdapter
    private fun initView() {
        addActivity(this)
        source = intent.getIntExtra("source", -1)
        tvTitle.text = "教材跟读"
        tvTitle.visibility = View.VISIBLE
        tv_notice.text = "暂无数据"
        initToolbarNav(toolbar)
        mFollowUpReadingOfTextbookAdapter = FollowReadingAdapter()
        // On a pad the grid has 7 columns with 32dp spacing, and on a phone 3 columns with 16dp
        // spacing.
        if (isPad) {
            rv.layoutManager = GridLayoutManager(this, 7)
            rv.addItemDecoration(GridSpacesItemDecoration(7, DensityUtil.dp2px(this, 32f), true))
        } else {
            rv.layoutManager = GridLayoutManager(this, 3)
            rv.addItemDecoration(GridSpacesItemDecoration(3, DensityUtil.dp2px(this, 16f), true))
        }
        rv.adapter = mFollowUpReadingOfTextbookAdapter

    }

    private fun initClick() {
        // Opens the unit list for the tapped record with its id, a fixed type of 1 and this
        // screen's source.
        mFollowUpReadingOfTextbookAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as FollowReadingBean.DataBean.RecordsBean
            startActivity(
                Intent(this, SelectUnitListActivity::class.java)
                    .putExtra("id", item.id)
                    .putExtra("type", 1)
                    .putExtra("source", source)
            )
        }
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
    }

    // Pages start at 1 and each request asks for size (10) records.
    private var page = 1
    private val size = 10
    private fun initData() {
        srl.setOnRefreshListener {
            page = 1
            // The !! throws if UserConfig has no class id.
            presenter.getFollowReadingList(UserConfig.getClassId()!!, page, size)
        }
        srl.setOnLoadMoreListener {
            page += 1
            presenter.getFollowReadingList(UserConfig.getClassId()!!, page, size)
        }
        // This runs the refresh listener, so the first request always goes out with page 1.
        srl.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)

    }

    override fun onFollowReadingList(result: FollowReadingBean.DataBean) {
        if (result.records != null) {
            if (page == 1) {
                srl.finishRefresh(true)
                // An empty first page shows the placeholder and returns before the load-more
                // toggle is reached.
                if (result.records.isEmpty()) {
                    view_no_message.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                    return
                } else {
                    view_no_message.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    mFollowUpReadingOfTextbookAdapter.data.clear()
                    mFollowUpReadingOfTextbookAdapter.notifyDataSetChanged()
                    // Clearing the adapter's data and notifying it comes before the new list is
                    // installed.
                    mFollowUpReadingOfTextbookAdapter.setNewInstance(result.records.toMutableList())
                }
            } else {
                srl.finishLoadMore(true)
                mFollowUpReadingOfTextbookAdapter.addData(result.records)
            }
            // For example, with pages = 3, loading page 3 disables load-more.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            // This undoes the increment from the load-more listener, so the next load-more asks
            // for the same page again.
            page -= 1
        }
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }
}
