/*
 * Shows one tab of a paged goods grid whose kind comes from an int argument: type 0 uses
 * PhysicalGoodsAdapter and any other value uses VirtualGoodsAdapter. initFragment runs initView,
 * initClick and then initData, because the click wiring needs the adapter that initView creates
 * and initData needs the type that initView reads. Pull-to-refresh and load-more send the shared
 * page counter to the presenter. onFlowerMallList and onError read that same counter to decide
 * whether to replace or append rows and which srl finish call to make. Tapping a row opens the
 * detail screen with that row's id.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MallGoodsBean
import com.dalralin.student.contract.ISmallFlowerMallContract
import com.dalralin.student.presenter.SmallFlowerMallPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.activity.SmallFlowerMallDetailActivity
import com.dalralin.student.ui.adapter.PhysicalGoodsAdapter
import com.dalralin.student.ui.adapter.VirtualGoodsAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_small_flower_mall.*

class SmallFlowerMallTabFragment : BaseFragment<SmallFlowerMallPresenter>(),
    ISmallFlowerMallContract.View {

    // Stays null until initView reads the arguments. If it is null, initData sets up no listeners
    // and no request is sent.
    private var type: Int? = null
    private lateinit var mPhysicalGoodsAdapter: PhysicalGoodsAdapter
    private lateinit var mVirtualGoodsAdapter: VirtualGoodsAdapter
    // One-based page counter. It is raised before each load-more request and lowered again if that
    // request fails.
    var page = 1
    val size = 10


    companion object {
        /**
         * Stores the type under "key", which initView reads back.
         */
        fun newInstance(type: Int): SmallFlowerMallTabFragment {
            val fragment = SmallFlowerMallTabFragment()
            val bundle = Bundle()
            bundle.putInt("key", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): SmallFlowerMallPresenter = SmallFlowerMallPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_small_flower_mall

    override fun onBackPressedIntercept(): Boolean = false

    override fun initFragment(view: View, savedInstanceState: Bundle?) {

        initView()

        initClick()

        initData()


    }

    private fun initData() {
        // All refresh and load-more requests pass the same type that the adapter was chosen for.
        type?.let { type ->
            srl.setOnRefreshListener {
                // Resetting to 1 makes onFlowerMallList replace the rows instead of appending
                // them.
                page = 1
                presenter.getFlowerMallList(page, size, type)

            }
            srl.setOnLoadMoreListener {
                page++
                presenter.getFlowerMallList(page, size, type)
            }
            // Starts a refresh, which loads the first page through the listener above.
            srl.autoRefresh()
        }


    }

    private fun initClick() {
        // Only the adapter picked by the matching branch in initView is initialized, so this
        // branch must agree with initView, or the lateinit access throws.
        when (type) {
            0 -> {
                mPhysicalGoodsAdapter.setOnItemClickListener { adapter, v, i ->
                    val bean = adapter.getItem(i) as MallGoodsBean.DataBean.RecordsBean
                    startActivity(
                        Intent(
                            context,
                            SmallFlowerMallDetailActivity::class.java
                        ).putExtra("id", bean.id)
                    )
                }
            }
            else -> {
                mVirtualGoodsAdapter.setOnItemClickListener { adapter, v, i ->
                    val bean = adapter.getItem(i) as MallGoodsBean.DataBean.RecordsBean
                    startActivity(
                        Intent(
                            context,
                            SmallFlowerMallDetailActivity::class.java
                        ).putExtra("id", bean.id)
                    )
                }
            }
        }
    }

    private fun initView() {
        // This is null only when there are no arguments at all. A bundle without "key" gives 0,
        // which selects the physical tab.
        type = arguments?.getInt("key")

        tv_notice.text = "暂无数据"
        when (type) {
            0 -> {
                mPhysicalGoodsAdapter = PhysicalGoodsAdapter()
                // A pad gets 4 columns with 24dp spacing. Other devices get 2 columns with 15dp
                // spacing.
                if (isPad()) {
                    rv.layoutManager = GridLayoutManager(context, 4)
                    rv.addItemDecoration(
                        GridSpacesItemDecoration(
                            4,
                            DensityUtil.dp2px(context, 24f), true
                        )
                    )
                } else {
                    rv.layoutManager = GridLayoutManager(context, 2)
                    rv.addItemDecoration(
                        GridSpacesItemDecoration(
                            2,
                            DensityUtil.dp2px(context, 15f), true
                        )
                    )
                }
                rv.adapter = mPhysicalGoodsAdapter

            }
            else -> {
                mVirtualGoodsAdapter = VirtualGoodsAdapter()
                if (isPad()) {
                    rv.layoutManager = GridLayoutManager(context, 4)
                    rv.addItemDecoration(
                        GridSpacesItemDecoration(
                            4,
                            DensityUtil.dp2px(context, 24f), true
                        )
                    )
                } else {
                    rv.layoutManager = GridLayoutManager(context, 2)
                    rv.addItemDecoration(
                        GridSpacesItemDecoration(
                            2,
                            DensityUtil.dp2px(context, 15f), true
                        )
                    )
                }
                rv.adapter = mVirtualGoodsAdapter
            }
        }


    }

    override fun onNotManyClick(v: View?) {
    }


    // Only acts when records is non-null. The page value tells a first-page result from an
    // appended one.
    override fun onFlowerMallList(result: MallGoodsBean.DataBean) {
        val records = result.records
        records?.let {
            if (page == 1) {
                srl.finishRefresh(true)
                // An empty first page hides the list, shows the placeholder and returns early, so
                // the load-more state is left as it was.
                if (it.isEmpty()) {
                    rv.visibility = View.GONE
                    view_no_message.visibility = View.VISIBLE
                    return
                } else {
                    rv.visibility = View.VISIBLE
                    view_no_message.visibility = View.GONE
                }
                when (type) {
                    0 -> {
                        // The existing rows are cleared before the new list is set, so stale rows
                        // from an earlier refresh never remain.
                        mPhysicalGoodsAdapter.data.clear()
                        mPhysicalGoodsAdapter.notifyDataSetChanged()
                        mPhysicalGoodsAdapter.setNewInstance(it.toMutableList())
                    }
                    else -> {
                        mVirtualGoodsAdapter.data.clear()
                        mVirtualGoodsAdapter.notifyDataSetChanged()
                        mVirtualGoodsAdapter.setNewInstance(it.toMutableList())
                    }
                }
            } else {
                srl.finishLoadMore(true)
                when (type) {
                    0 -> {
                        // Later pages are appended after the rows already shown.
                        mPhysicalGoodsAdapter.addData(it)
                    }
                    else -> {
                        mVirtualGoodsAdapter.addData(it)
                    }
                }
            }

            // With pages = 3, loading page 2 keeps load-more enabled, while loading page 3 turns
            // it off.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }

        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A failed first page ends the refresh as failed. A failed later page ends load-more and
        // rolls page back, so after page 2 fails, page returns to 1 and the next load-more asks
        // for page 2 again.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            page--
        }

    }

}
