/*
 * Shows a paged grid of records fetched through the presenter, using a book adapter when type is 0
 * and a video adapter for any other type, and opens an activity for the tapped record. newInstance
 * puts type and source into the arguments, and initView reads them back. initView must run before
 * initClick, because the click listener is attached to whichever adapter initView created. The
 * refresh layout drives paging: refresh resets page to 1, load-more increments it, and both call
 * getSharpenEarList. onSharpenEarList then either replaces or appends the records and turns
 * load-more on or off by comparing page with result.pages.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.SharpenEarBean
import com.dalralin.student.contract.ISharpenEarTabContract
import com.dalralin.student.presenter.SharpenEarTabPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.SelectUnitListActivity
import com.dalralin.student.ui.activity.VideoActivity
import com.dalralin.student.ui.adapter.SharpenEarBookAdapter
import com.dalralin.student.ui.adapter.SharpenEarVideoAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import com.dalralin.student.widght.CustomRefreshLayout

class SharpenEarTabFragment : BaseFragment<SharpenEarTabPresenter>(), ISharpenEarTabContract.View {

    /**
     * initView creates only one of these two adapters, chosen by type; the other stays null, so
     * safe calls on it do nothing.
     */
    private var mSharpenEarBookAdapter: SharpenEarBookAdapter? = null
    private var mSharpenEarVideoAdapter: SharpenEarVideoAdapter? = null
    /**
     * One-based page number shared by the listeners and onSharpenEarList. It is changed before the
     * request is sent, so the response handler reads the page that was asked for.
     */
    private var page = 1
    private val size = 10
    /**
     * Stays -1 until initView reads the arguments; 0 selects book mode and any other value selects
     * video mode.
     */
    private var type = -1
    private var source = -1

    override fun createPresenter(): SharpenEarTabPresenter {
        return SharpenEarTabPresenter(this)
    }

    /**
     * The order is required: initView sets type and builds the adapter, initClick needs both, and
     * initData starts the first load last.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // Resetting page to 1 makes onSharpenEarList replace the list instead of appending to it.
        view!!.findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout ->
            page = 1
            presenter.getSharpenEarList(page, size, UserConfig.getClassId(), type)
        }
        // The page number rises before the request; for example, after page 2 has loaded, the next
        // load-more asks for page 3.
        view!!.findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener { refreshLayout ->
            page++
            presenter.getSharpenEarList(page, size, UserConfig.getClassId(), type)
        }
        // Starts the first load through the refresh listener above, so it goes through the page-1
        // path.
        view!!.findViewById<CustomRefreshLayout>(R.id.srl).autoRefresh()
    }

    private fun initClick() {
        // Uses the same type test as initView, so the listener goes on the adapter that initView
        // actually created.
        if (type == 0) {
            mSharpenEarBookAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as SharpenEarBean.DataBean.RecordsBean
                startActivity(
                    Intent(
                        context,
                        SelectUnitListActivity::class.java
                    ).putExtra("id", bean.id).putExtra("type", 0).putExtra("source", source)
                )
            }
        } else {
            mSharpenEarVideoAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as SharpenEarBean.DataBean.RecordsBean
                startActivity(
                    Intent(context, VideoActivity::class.java).putExtra("id", bean.id)
                        .putExtra("source", source)
                )
            }
        }
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_notice).setText("暂无数据")
        // arguments must be non-null, as newInstance ensures. A missing key makes Bundle.getInt
        // return 0, which would select book mode.
        type = arguments?.getInt("key")!!
        source = arguments?.getInt("source")!!
        if (type == 0) {
            mSharpenEarBookAdapter = SharpenEarBookAdapter()
            // Layout depends on device and mode. On a pad both modes use 6 columns with 17dp
            // spacing. On a phone, books use 3 columns with 14dp spacing and videos use 2 columns
            // with 15dp spacing.
            if (isPad()) {
                view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(context, 6)
                val decoration = GridSpacesItemDecoration(6, DensityUtil.dp2px(context, 17f), true)
                view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(decoration)
            } else {
                view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(context, 3)
                view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(
                    GridSpacesItemDecoration(
                        3,
                        DensityUtil.dp2px(
                            context,
                            14f
                        ),
                        true
                    )
                )
            }
            view!!.findViewById<RecyclerView>(R.id.rv).adapter = mSharpenEarBookAdapter

        } else {
            mSharpenEarVideoAdapter = SharpenEarVideoAdapter()
            if (isPad()) {
                view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(context, 6)
                view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(
                    GridSpacesItemDecoration(
                        6,
                        DensityUtil.dp2px(
                            context,
                            17f
                        ),
                        true
                    )
                )
            } else {
                view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(context, 2)
                view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(
                    GridSpacesItemDecoration(
                        2,
                        DensityUtil.dp2px(
                            context,
                            15f
                        ),
                        true
                    )
                )
            }
            view!!.findViewById<RecyclerView>(R.id.rv).adapter = mSharpenEarVideoAdapter
        }
    }

    /**
     * When records is null, nothing happens, including the refresh and load-more indicators, which
     * are not finished.
     */
    override fun onSharpenEarList(result: SharpenEarBean.DataBean) {
        val records = result.records
        if (records != null) {
            if (type == 0) {
                // Page 1 means this result came from a refresh, so the refresh indicator is
                // finished and the list is replaced.
                if (page == 1) {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
                    // An empty first page shows the no-message view, hides the grid and returns
                    // early, so the load-more setting is left as it was.
                    if (records.isEmpty()){
                        view!!.findViewById<ConstraintLayout>(R.id.view_no_message).visibility=View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rv).visibility=View.GONE

                        return
                    }
                    view!!.findViewById<ConstraintLayout>(R.id.view_no_message).visibility=View.GONE
                    view!!.findViewById<RecyclerView>(R.id.rv).visibility=View.VISIBLE
                    // Clears and redraws the old items, then installs a mutable copy of the new
                    // records.
                    mSharpenEarBookAdapter?.data?.clear()
                    mSharpenEarBookAdapter?.notifyDataSetChanged()
                    mSharpenEarBookAdapter?.setNewInstance(records.toMutableList())
                } else {
                    // Later pages finish the load-more indicator and append the records to the
                    // ones already shown.
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                    mSharpenEarBookAdapter?.addData(records)
                }
                // With pages = 3, loading page 3 turns load-more off, while a fresh page 1 turns
                // it back on.
                if (page >= result.pages) {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                } else {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                }
            } else {
                // The video branch follows the same replace, append and load-more rules as the
                // book branch above.
                if (page == 1) {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
                    if (records.isEmpty()){
                        view!!.findViewById<ConstraintLayout>(R.id.view_no_message).visibility=View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rv).visibility=View.GONE
                        return
                    }
                    view!!.findViewById<ConstraintLayout>(R.id.view_no_message).visibility=View.GONE
                    view!!.findViewById<RecyclerView>(R.id.rv).visibility=View.VISIBLE
                    mSharpenEarVideoAdapter?.data?.clear()
                    mSharpenEarVideoAdapter?.notifyDataSetChanged()
                    mSharpenEarVideoAdapter?.setNewInstance(records.toMutableList())
                } else {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                    mSharpenEarVideoAdapter?.addData(records)
                }
                if (page >= result.pages) {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                } else {
                    view!!.findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, source: Int): SharpenEarTabFragment {
            val fragment = SharpenEarTabFragment()
            val bundle = Bundle()
            bundle.putInt("key", type)
            bundle.putInt("source", source)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This layout has to provide srl, rv, tv_notice and view_no_message, because they are looked
     * up by id throughout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_sharpen_ears
    }

    override fun onNotManyClick(v: View?) {

    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

}
