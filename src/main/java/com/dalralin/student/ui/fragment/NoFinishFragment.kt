/*
 * Shows a paged list of homework records grouped by their time value, fetched through
 * NoFinishPresenter for the current class id. initView sets up the list and event registration,
 * initClick opens a detail screen for a tapped record, and initData wires pull-to-refresh and
 * load-more to the presenter before triggering the first refresh. Results come back through
 * onMyHomeWork, which replaces the list on page 1 or appends on later pages, while onError steps
 * the page counter back after a failed load-more. The page field is shared by the refresh,
 * load-more, event and callback paths, and each of them reads it to choose between replacing and
 * appending.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.HomeWorkType
import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.INoFinishContract
import com.dalralin.student.presenter.NoFinishPresenter
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.BreakThroughReportActivity
import com.dalralin.student.ui.activity.MyHomeWorkNotDetailActivity
import com.dalralin.student.ui.activity.StudyResultActivity
import com.dalralin.student.ui.adapter.MyHomeWorkAdapter
import com.dalralin.student.ui.adapter.listener.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_no_finish.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoFinishFragment : BaseFragment<NoFinishPresenter>(), INoFinishContract.View {

    /**
     * Assigned in initView; initClick and the layout listener use it, so initView must run first,
     * which initFragment ensures.
     */
    private lateinit var mAdapter: MyHomeWorkAdapter

    /**
     * One-based page index sent to the presenter: reset to 1 on refresh or update event,
     * incremented on load-more, decremented when a load-more fails.
     */
    private var page = 1
    private var size = 10
    /**
     * Both heights stay 0 until the first layout pass that happens while the adapter holds at
     * least one item.
     */
    private var recycleHeight: Int = 0
    private var itemHeight: Int = 0

    override fun createPresenter(): NoFinishPresenter {
        return NoFinishPresenter(this)
    }

    companion object {
        @Volatile
        private var INSTANCE: NoFinishFragment? = null
        /**
         * Returns the one shared instance, creating it on the first call; getInstance always sets
         * it before returning, so the !! does not throw.
         */
        fun get(): NoFinishFragment {
            return getInstance()!!
        }

        private fun getInstance(): NoFinishFragment? {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating a fragment;
            // @Volatile makes the write visible to other threads.
            if (INSTANCE == null) {
                synchronized(NoFinishFragment::class.java) {

                    if (INSTANCE == null) {
                        setInstance(NoFinishFragment())
                    }
                }
            }
            return INSTANCE
        }

        private fun setInstance(fragment: NoFinishFragment) {
            INSTANCE = fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_no_finish
    }

    /**
     * Order matters here: initView creates mAdapter, which initClick then uses.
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

                startActivity(Intent(context, MyHomeWorkNotDetailActivity::class.java).putExtra("id", bean.id))
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHomeWork(e: UpdateEvent) {
        // Reloads page 1 only when the event names one of these two report screens; events from
        // any other class are ignored.
        if (e.className == BreakThroughReportActivity::class.java.simpleName || e.className == StudyResultActivity::class.java.simpleName) {
            page = 1
            presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
        }
    }

    private fun initData() {
        srl.setOnRefreshListener {
            page = 1
            presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
        }
        srl.setOnLoadMoreListener {
            // The page is advanced before the request so that onMyHomeWork sees page greater than
            // 1 and appends; onError undoes this step if the request fails.
            page++
            presenter.getMyHomeWork(UserConfig.getClassId(), page, size)
        }
        // Triggers the refresh listener, so page 1 loads as soon as the fragment is set up.
        srl.autoRefresh()
    }

    override fun onNotManyClick(v: View?) {
    }

    fun getRecycleHeight(): Int {
        return recycleHeight
    }

    fun setRecycleHeight(height: Int) {
        this.recycleHeight = height
    }

    fun getItemHeight(): Int {
        return itemHeight
    }

    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    private fun initView() {
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = MyHomeWorkAdapter(0)
        rv.adapter = mAdapter

        tv_notice.text = "暂无作业"
        val vto = rv.viewTreeObserver
        // Runs after every layout pass until the adapter has items, then removes itself and
        // records the first child's height and the list's height for the getters.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mAdapter.itemCount > 0) {
                    rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    rv.layoutManager?.getChildAt(0)?.let {
                        setItemHeight(it.measuredHeight)
                    }
                    setRecycleHeight(rv.measuredHeight)
                }
            }
        })
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun onMyHomeWork(result: MyHomeWorkBean.DataBean) {
        result.records?.let { list ->
            if (page == 1) {
                srl.finishRefresh(true)
                if (list.isEmpty()) {
                    view_no_message.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                    return@let
                } else {
                    view_no_message.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                }
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                // group records by time, keeping their order
                val data = LinkedHashMap<String, MutableList<MyHomeWorkBean.DataBean.RecordsBean>>()
                // Example: records with times A, B, A give two groups, A holding the first and
                // third record and B the second. A record whose time is null starts a list that is
                // never stored, so it does not appear.
                list.forEach {
                    if (data.containsKey(it.time))
                        data[it.time]?.add(it)
                    else {
                        val tempData = arrayListOf<MyHomeWorkBean.DataBean.RecordsBean>()
                        tempData.add(it)
                        it.time?.let { time -> data.put(time, tempData) }
                    }
                }

                val homeList = arrayListOf<HomeWorkType>()
                data.forEach {
                    homeList.add(HomeWorkType(it.key, it.value))
                }
                mAdapter.setNewInstance(homeList)

            } else {
                srl.finishLoadMore(true)
                // Grouping covers only this page, so a time value that continues across two pages
                // produces a separate group from each page.
                val data = LinkedHashMap<String, MutableList<MyHomeWorkBean.DataBean.RecordsBean>>()
                list.forEach {
                    if (data.containsKey(it.time))
                        data[it.time]?.add(it)
                    else {
                        val tempData = arrayListOf<MyHomeWorkBean.DataBean.RecordsBean>()
                        tempData.add(it)
                        it.time?.let { time -> data.put(time, tempData) }
                    }
                }

                val homeList = arrayListOf<HomeWorkType>()
                data.forEach {
                    homeList.add(HomeWorkType(it.key, it.value))
                }
                mAdapter.addData(homeList)
            }

            // Example: with pages = 3, loading page 3 disables load-more, and a later refresh back
            // to page 1 enables it again.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }

        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A failed refresh leaves page at 1; a failed load-more steps page back so the next
        // attempt requests the same page again.
        if (page == 1)
            srl.finishRefresh(false)
        else {
            srl.finishLoadMore(false)
            page--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call made in initView.
        EventBus.getDefault().unregister(this)
    }
}
