/*
 * Shows a category menu beside a two-column grid of dubbing items for one dubbing type, loading
 * the items page by page through the presenter. Pull-to-refresh asks for the category list. When
 * the list arrives, the first category, or the one chosen before, is loaded at page 1. Load-more
 * then asks for the next page of that same category. Presenter callbacks read the shared page
 * counter to decide whether to replace or append items and whether to finish a refresh or a
 * load-more. initFragment builds the views before it attaches listeners and starts the first
 * refresh.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.InterestingDubbingBean
import com.dalralin.student.bean.InterestingDubbingTypeBean
import com.dalralin.student.contract.IInterestingDubbingContract
import com.dalralin.student.presenter.InterestingDubbingPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.InterestingDubbingDetailActivity
import com.dalralin.student.ui.adapter.InterestingDubbingAdapter
import com.dalralin.student.ui.adapter.MenuAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_interesting_dubbing.*

class InterestingDubbingFragment :
    BaseFragment<InterestingDubbingPresenter>(), IInterestingDubbingContract.View {
    private lateinit var menuAdapter: MenuAdapter
    private var menu: InterestingDubbingTypeBean.DataBean? = null
    // type and source stay -1 until initData reads them from the arguments written by newInstance.
    private var type = -1
    private var source = -1

    private lateinit var mInterestingDubbingAdapter: InterestingDubbingAdapter
    // page is shared by the listeners and the presenter callbacks. A value of 1 means the response
    // replaces the grid and ends a refresh; any higher value means it appends items and ends a
    // load-more.
    private var page = 1
    private val size = 10
    private lateinit var bean: InterestingDubbingBean.DataBean.RecordsBean

    companion object {
        @JvmStatic
        fun newInstance(type: Int, source: Int) = InterestingDubbingFragment().apply {
            arguments = Bundle().apply {
                putInt("dubbingType", type)
                putInt("source", source)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_interesting_dubbing
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {

        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // The !! throws if the fragment has no arguments, for example when it is created without
        // newInstance.
        type = arguments?.getInt("dubbingType")!!
        source = arguments?.getInt("source")!!
        // A refresh reloads the categories, not the items; the item request follows from initMenu
        // once the categories arrive.
        srl.setOnRefreshListener { presenter.getInterestingDubbingTypeList(type) }
        srl.setOnLoadMoreListener {
            // page is advanced before the request is sent; onError steps it back if the request
            // fails.
            page += 1
            menu?.let { it1 -> presenter.getInterestingDubbingList(type, it1.id, UserConfig.getClassId(), page, size) }
        }
        // autoRefresh fires the refresh listener above, which starts the whole first load.
        srl.autoRefresh()
    }

    override fun onNotManyClick(v: View?) {
    }

    private fun initClick() {
        // The tapped record's id is sent as both id and objectId, together with the source from
        // the arguments.
        mInterestingDubbingAdapter.setOnItemClickListener { adapter, _, position ->
            bean = adapter.getItem(position) as InterestingDubbingBean.DataBean.RecordsBean
            startActivity(
                    Intent(context, InterestingDubbingDetailActivity::class.java)
                            .putExtra("id", bean.id)
                            .putExtra("source", source)
                            .putExtra("objectId", bean.id))
        }
        // Choosing a category resets page to 1, so the response replaces the grid instead of
        // appending to it.
        menuAdapter.setOnItemClickListener { adapter, _, position ->
            menu = adapter.getItem(position) as InterestingDubbingTypeBean.DataBean
            menuAdapter.setSelection(position)
            menuAdapter.notifyDataSetChanged()
            page = 1
            menu?.let { it1 -> presenter.getInterestingDubbingList(type, it1.id, UserConfig.getClassId(), page, size) }
        }
    }

    private fun initView() {
        mInterestingDubbingAdapter = InterestingDubbingAdapter()
        rv.layoutManager = GridLayoutManager(context, 2)
        rv.addItemDecoration(GridSpacesItemDecoration(2, DensityUtil.dp2px(context, 10f), true))
        rv.adapter = mInterestingDubbingAdapter

        menuAdapter = MenuAdapter()
        rv_menu.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_menu.adapter = menuAdapter


    }

    override fun createPresenter(): InterestingDubbingPresenter {
        return InterestingDubbingPresenter(this)
    }

    private fun initMenu(menu: MutableList<InterestingDubbingTypeBean.DataBean>) {
        menuAdapter.setNewInstance(menu)
        page = 1
        // A category chosen earlier is kept across refreshes; only the first load falls back to
        // the first entry. The list is never empty here, because onInterestingDubbingTypeList
        // calls this only for a non-empty result.
        if (this.menu == null) {
            this.menu = menu[0]
        }
        this.menu?.let { presenter.getInterestingDubbingList(type, it.id, UserConfig.getClassId(), page, size) }
    }

    override fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>) {
        if (result.isNotEmpty()) {
            ll.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE
            initMenu(result.toMutableList())
        } else {
            ll.visibility = View.GONE
            view_no_message.visibility = View.VISIBLE
            // With no categories no item request follows, so the refresh has to be finished here.
            srl.finishRefresh(true)
        }
    }

    override fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean) {
        // When records is null, only the pending refresh or load-more is finished; the list and
        // the load-more flag stay as they were.
        result.records?.let {
            if (page == 1) {
                srl.finishRefresh(true)
                if (it.isNotEmpty()) {
                    view_no_info.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    mInterestingDubbingAdapter.data.clear()
                    mInterestingDubbingAdapter.notifyDataSetChanged()
                    mInterestingDubbingAdapter.setNewInstance(it.toMutableList())
                } else {
                    view_no_info.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                }
            } else {
                srl.finishLoadMore(true)
                mInterestingDubbingAdapter.addData(it)
            }
            // Load-more stays enabled only while pages remain. For example, page 2 of 3 keeps it
            // on, and page 3 of 3 turns it off.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        } ?: if (page == 1) srl.finishRefresh(true) else srl.finishLoadMore(true)
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            // This undoes the increment from the load-more listener, so the next attempt asks for
            // the same page again.
            page -= 1
            srl.finishLoadMore(false)
        }
    }
}
