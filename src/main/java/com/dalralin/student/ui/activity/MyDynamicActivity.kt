/*
 * Shows the student's own posts in a pull-to-refresh list, grouped by their addTime value. The
 * refresh and load-more gestures on srl call the presenter with the current page, size and class
 * id. The presenter answers through onMyDynamicList or onError. The page field is the state they
 * share: refresh resets it to 1, load-more raises it before the request, and onError lowers it
 * again when a later page fails, so both callbacks read it to choose between replacing and
 * appending. Tapping a row opens StudyCircleDetailActivity with that record's id.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MyDynamicBean
import com.dalralin.student.bean.MyDynamicInnerBean
import com.dalralin.student.contract.IMyDynamicContract
import com.dalralin.student.presenter.MyDynamicPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.MyDynamicAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_my_dynamic.*

/**
 * 我的动态
 */
class MyDynamicActivity : BaseActivity<MyDynamicPresenter>(), IMyDynamicContract.View {


    /** 页码、每页数量 */
    private var page = 1
    // Sent as the page size with each request; the last page is found from result.pages, not from
    // how many records came back.
    private val size = 10

    /** 适配器 */
    private lateinit var mMyDynamicAdapter: MyDynamicAdapter

    override fun initPresenter() = MyDynamicPresenter(this)

    // initView must run before initClick, because initClick uses mMyDynamicAdapter, which is only
    // assigned in initView; initData comes last because autoRefresh sends the first request.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation =
            if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT /** 竖屏，phone 的设置 */
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE    /** 横屏，pad 的设置  */
    }

    /** 加载数据 */
    private fun initData() {
        srl.setOnRefreshListener {
            page = 1
            presenter.getMyDynamicList(page, size, UserConfig.getClassId())
        }
        srl.setOnLoadMoreListener {
            // Raised before the request so onMyDynamicList sees the page that was asked for;
            // onError lowers it again if this load fails.
            page++
            presenter.getMyDynamicList(page, size, UserConfig.getClassId())
        }
        // Fires the refresh listener, so the first page loads through the same path as a
        // pull-down.
        srl.autoRefresh()
    }

    /** 点击事件 */
    private fun initClick() {

        mMyDynamicAdapter.setOnItemClickListener(object : MyDynamicAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped item is read as a RecordsBean, and its id is passed to the detail
                // screen under the key "id".
                val bean = adapter.getItem(position) as MyDynamicInnerBean.DataBean.RecordsBean
                startActivity(
                    Intent(
                        this@MyDynamicActivity,
                        StudyCircleDetailActivity::class.java
                    ).putExtra("id", bean.id)
                )
            }
        })
    }

    /** 加载View */
    private fun initView() {
        addActivity(this@MyDynamicActivity)
        tv_notice.text = "暂无动态"

        tvTitle.text = "我的动态"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)

        mMyDynamicAdapter = MyDynamicAdapter()
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(this, 16f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        rv.adapter = mMyDynamicAdapter
    }


    // Only a non-null records list changes the screen; page decides whether the groups replace the
    // list or are appended to it.
    override fun onMyDynamicList(result: MyDynamicInnerBean.DataBean) {
        val records = result.records
        if (null != records) {
            if (page == 1) {
                srl.finishRefresh(true)
                // An empty first page shows the no-message view and returns early, so the
                // load-more setting below is left as it was.
                if (records.isEmpty()) {
                    view_no_message.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                    return
                } else {
                    view_no_message.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                }
                // The old rows are cleared before the regrouped first page is set.
                mMyDynamicAdapter.data.clear()
                mMyDynamicAdapter.notifyDataSetChanged()
                // LinkedHashMap keeps the groups in the order each addTime is first met, so
                // records with addTime A, B, A give two groups: A with two records, then B with
                // one.
                val map = LinkedHashMap<String?, MutableList<MyDynamicInnerBean.DataBean.RecordsBean>>()
                for (recordsBean in records) {
                    if (map.containsKey(recordsBean.addTime)) {
                        map[recordsBean.addTime]?.add(recordsBean)
                    } else {
                        val list = ArrayList<MyDynamicInnerBean.DataBean.RecordsBean>()
                        list.add(recordsBean)
                        map[recordsBean.addTime!!] = list
                    }
                }
                val list = ArrayList<MyDynamicBean>()
                for (entry in map.entries) {
                    list.add(MyDynamicBean(entry.key, entry.value))
                }
                mMyDynamicAdapter.setNewInstance(list)
            } else {
                srl.finishLoadMore(true)

                val map = LinkedHashMap<String?, MutableList<MyDynamicInnerBean.DataBean.RecordsBean>>()
                for (recordsBean in records) {
                    if (map.containsKey(recordsBean.addTime)) {
                        map[recordsBean.addTime]?.add(recordsBean)
                    } else {
                        val list = ArrayList<MyDynamicInnerBean.DataBean.RecordsBean>()
                        list.add(recordsBean)
                        map[recordsBean.addTime!!] = list
                    }
                }
                val list = ArrayList<MyDynamicBean>()
                for (entry in map.entries) {
                    // This page's date groups are appended in their first-seen order, as on page 1.
                    list.add(MyDynamicBean(entry.key, entry.value))
                }
                mMyDynamicAdapter.addData(list)
            }
            // With pages = 3, for example, load-more is switched off once page reaches 3 and is
            // switched back on by a refresh that reports more than one page.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }


    override fun onError(msg: String) {
        super.onError(msg)
        // A failed first page only ends the refresh; a failed later page also steps page back by
        // one, so the next load-more asks for that same page again.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            page--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in initView.
        finishActivity(this@MyDynamicActivity)
    }

    override fun getLayoutId() = R.layout.activity_my_dynamic
    override fun onStatusBarDark() = true
    override fun onStatusBarLoad() = true
}
