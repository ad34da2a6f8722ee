/*
 * Shows two drop-down category menus (book and video) and a five-column grid of dubbing items
 * loaded page by page through the presenter. A refresh or opening a menu asks for the category
 * list of the current type. onInterestingDubbingTypeList fills the matching menu, settles on a
 * category in menu and requests page 1 of items. onInterestingDubbingList then replaces or extends
 * the grid and finishes the refresh or load-more indicator. The click handlers and callbacks share
 * type, menu and page, and isClick blocks menu toggles until a callback, onError or a hide
 * animation releases it.
 */
package com.dalralin.student.ui.pad.activity

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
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

import kotlinx.android.synthetic.main.activity_interesting_dubbing_pad.*

import java.util.ArrayList

class InterestingDubbingPadActivity : BaseActivity<InterestingDubbingPresenter>(),
    IInterestingDubbingContract.View {
    /**
     * Gate for the menu toggles: set false when a toggle starts, and set true again when a hide
     * animation ends or a presenter callback or onError arrives.
     */
    private var isClick = true
    /**
     * The video menu starts marked open and the book menu closed. So the first tap on ll_video
     * runs the hide branch and the first tap on ll_book runs the show branch.
     */
    private var isVideoClose = false
    private var isBookClose = true
    private var mAdapterMenuBook: MenuAdapter? = null
    private var mAdapterMenuVideo: MenuAdapter? = null
    /**
     * The selected category, whose id is sent with every item request; null means none is chosen,
     * so onInterestingDubbingTypeList picks the first one returned.
     */
    private var menu: InterestingDubbingTypeBean.DataBean? = null
    private lateinit var mInterestingDubbingAdapter: InterestingDubbingAdapter
    private var FLAG_BOOK = 0
    private val FLAG_VIDEO = 1
    /**
     * Starting as FLAG_VIDEO makes the initial autoRefresh load video categories.
     */
    private var type = FLAG_VIDEO//0=教材，1=视频
    private val size = 10
    /**
     * One-based page index: load-more increments it, a category change or a new category list
     * resets it to 1, and onError rolls back a failed load-more.
     */
    private var page = 1
    /**
     * Read from the launching intent (-1 when absent) and forwarded unchanged to the detail
     * screen.
     */
    private var source = -1

    override fun initPresenter(): InterestingDubbingPresenter {
        return InterestingDubbingPresenter(this)
    }

    override fun initActivity() {
        addActivity(this)
        source = intent.getIntExtra("source", -1)
        //标题
        tvTitle.text = "趣配音"
        tvTitle.visibility = View.VISIBLE

        initToolbarNav(toolbar)
        //菜单列表
        mAdapterMenuBook = MenuAdapter()
        rv_menu_book.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_menu_book.adapter = mAdapterMenuBook
        mAdapterMenuVideo = MenuAdapter()
        rv_menu_video.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_menu_video.adapter = mAdapterMenuVideo
        mInterestingDubbingAdapter = InterestingDubbingAdapter()
        // The grid's span count of 5 must match the 5 given to GridSpacesItemDecoration below, or
        // the 10dp spacing is computed for the wrong column count.
        rv_interesting_dubbing.layoutManager = GridLayoutManager(this, 5)
        rv_interesting_dubbing.addItemDecoration(
            GridSpacesItemDecoration(
                5,
                DensityUtil.dp2px(this, 10f),
                true
            )
        )
        rv_interesting_dubbing.adapter = mInterestingDubbingAdapter
        initClick()
        initData()
    }

    private fun initData() {
        // A refresh reloads the category list, not the items; the items follow from
        // onInterestingDubbingTypeList, which resets page to 1.
        srl.setOnRefreshListener { presenter.getInterestingDubbingTypeList(type) }
        srl.setOnLoadMoreListener {
            // page is advanced before the request; when no category is selected, no request is
            // sent.
            page++
            menu?.run {
                presenter.getInterestingDubbingList(
                    type,
                    id,
                    UserConfig.getClassId(),
                    page,
                    size
                )
            }
        }
        // Fires the refresh listener above, so the first load requests categories for the current
        // type.
        srl.autoRefresh()
    }

    private fun initClick() {
        iv_kcb.setOnClickListener(this)
        ll_book.setOnClickListener(this)//教材菜单
        ll_video.setOnClickListener(this)//视频菜单
        //教材列表点击
        mAdapterMenuBook?.setOnItemClickListener { adapter, _, position ->
            menu = adapter.getItem(position) as InterestingDubbingTypeBean.DataBean
            // setSelection marks the tapped row, and notifyDataSetChanged redraws the whole menu
            // so the earlier highlight is cleared.
            mAdapterMenuBook?.setSelection(position)
            mAdapterMenuBook?.notifyDataSetChanged()
            type = FLAG_BOOK
            // Resetting page to 1 makes onInterestingDubbingList replace the grid instead of
            // appending to it.
            page = 1
            menu?.run { presenter.getInterestingDubbingList(FLAG_BOOK, id,UserConfig.getClassId(), page, size) }
        }
        //视频列表点击
        mAdapterMenuVideo?.setOnItemClickListener { adapter, _, position ->
            menu = adapter.getItem(position) as InterestingDubbingTypeBean.DataBean
            mAdapterMenuVideo?.setSelection(position)
            mAdapterMenuVideo?.notifyDataSetChanged()
            type = FLAG_VIDEO
            page = 1
            menu?.run { presenter.getInterestingDubbingList(FLAG_VIDEO, id,UserConfig.getClassId(), page, size) }
        }
        mInterestingDubbingAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as InterestingDubbingBean.DataBean.RecordsBean
            // The item's id is sent under both the "id" and the "objectId" extras.
            startActivity(
                Intent(
                    this@InterestingDubbingPadActivity,
                    InterestingDubbingDetailActivity::class.java
                )
                    .putExtra("id", item.id)
                    .putExtra("source", source)
                    .putExtra("objectId", item.id)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in initActivity.
        finishActivity(this)
    }

    /**
     * Receives the three click targets registered in initClick through BaseActivity.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_kcb -> showDefaultToast("搜索")
            R.id.ll_book -> {
                // Ignores repeat taps while a toggle's animation or request is still pending.
                if (!isClick) return
                isClick = false
                //显示菜单列表
                if (isBookClose) {
                    val animation = AnimationUtils.loadAnimation(this, R.anim.popup_top_show_anim)
                    rv_menu_book.startAnimation(animation)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // The menu becomes visible and is marked open as the show animation
                            // starts; isClick is released by the presenter callback for the
                            // request below, not here.
                            rv_menu_book.visibility = View.VISIBLE
                            isBookClose = false
                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    //设置教辅
                    if (type != FLAG_BOOK) menu = null
                    // menu was cleared just above only when switching from the video type, so the
                    // first book category gets picked; reopening the same type keeps the earlier
                    // selection.
                    type = FLAG_BOOK
                    iv_menu_book.background = ContextCompat.getDrawable(this, R.drawable.icon_sanj_black_up)
                    //请求加载数据
                    presenter.getInterestingDubbingTypeList(FLAG_BOOK)
                } else {
                    // Hiding sends no request, so isClick is released only when the hide animation
                    // ends.
                    val anim = AnimationUtils.loadAnimation(this, R.anim.popup_top_hide_anim)
                    rv_menu_book.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        override fun onAnimationEnd(animation: Animation) {
                            rv_menu_book.visibility = View.GONE
                            isBookClose = true
                            isClick = true
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    iv_menu_book.background = ContextCompat.getDrawable(this, R.drawable.icon_sanj_black)
                }
            }
            // Mirrors the book branch for rv_menu_video, with FLAG_VIDEO and its own open flag.
            R.id.ll_video -> {
                if (!isClick) return
                isClick = false
                //显示菜单列表
                if (isVideoClose) {
                    val animation = AnimationUtils.loadAnimation(this, R.anim.popup_top_show_anim)
                    rv_menu_video.startAnimation(animation)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            rv_menu_video.visibility = View.VISIBLE
                            isVideoClose = false
                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    //设置视频
                    if (type != FLAG_VIDEO) menu = null
                    type = FLAG_VIDEO
                    iv_menu_video.background = ContextCompat.getDrawable(this, R.drawable.icon_sanj_black_up)
                    //请求加载数据
                    presenter.getInterestingDubbingTypeList(FLAG_VIDEO)
                } else {
                    val anim = AnimationUtils.loadAnimation(this, R.anim.popup_top_hide_anim)
                    rv_menu_video.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            rv_menu_video.visibility = View.GONE
                            isVideoClose = true
                            isClick = true
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    iv_menu_video.background = ContextCompat.getDrawable(this, R.drawable.icon_sanj_black)
                }
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Releases the toggle gate so a failed request does not lock the menus.
        isClick = true
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            // Undoes the load-more increment; for example, a failed page 3 sets page back to 2, so
            // the next load-more asks for page 3 again.
            page--
            srl.finishLoadMore(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interesting_dubbing_pad
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    /**
     * Handles the category list requested by a refresh or a menu opening, for whichever type is
     * current.
     */
    override fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>) {
        if (result.isNotEmpty()) {
            srl.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE
            if (type == FLAG_VIDEO) {
                // Each adapter gets new DataBean objects holding only id and name, not the
                // presenter's instances.
                val arrayList: ArrayList<InterestingDubbingTypeBean.DataBean> = arrayListOf()
                for (i in result.indices) {
                    val bean = InterestingDubbingTypeBean.DataBean()
                    bean.id = result[i].id
                    bean.name = result[i].name
                    arrayList.add(bean)
                }
                mAdapterMenuVideo?.setNewInstance(arrayList)
            } else {
                val arrayList: ArrayList<InterestingDubbingTypeBean.DataBean> = arrayListOf()
                for (i in result.indices) {
                    val bean = InterestingDubbingTypeBean.DataBean()
                    bean.id = result[i].id
                    bean.name = result[i].name
                    arrayList.add(bean)
                }
                mAdapterMenuBook?.setNewInstance(arrayList)
            }
            // menu takes result[0] only when nothing has been selected yet. An earlier selection
            // from the same menu is kept and sent with the current type.
            if (menu == null) menu = result[0]
            page = 1
            // Always starts the item list again from page 1 for the chosen category.
            menu?.run { presenter.getInterestingDubbingList(type, id,UserConfig.getClassId(), page, size) }
        } else {
            // With no categories the list area is hidden and no item request is sent, so the gate
            // and the refresh indicator are released here.
            srl.visibility = View.GONE
            view_no_message.visibility = View.VISIBLE
            isClick = true
            srl.finishRefresh(true)
        }
    }

    /**
     * Handles one page of items for the current page value.
     */
    override fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean) {
        // Any item result, even without records, re-enables the menu toggles.
        isClick = true
        val records = result.records
        // When records is null, only the refresh or load-more indicator is finished.
        records?.let {
            // Page 1 means a fresh load: an empty result shows view_no_info and returns before the
            // load-more toggle below is updated.
            if (page == 1) {
                srl.finishRefresh(true)
                if (it.isEmpty()) {
                    view_no_info.visibility = View.VISIBLE
                    rv_interesting_dubbing.visibility = View.GONE
                    return
                }
                view_no_info.visibility = View.GONE
                rv_interesting_dubbing.visibility = View.VISIBLE
                // Clears and redraws the old items before setNewInstance installs a copy of the
                // new records.
                mInterestingDubbingAdapter.data.clear()
                mInterestingDubbingAdapter.notifyDataSetChanged()
                mInterestingDubbingAdapter.setNewInstance(it.toMutableList())
            } else {
                srl.finishLoadMore(true)
                // Later pages are appended to the items already shown.
                mInterestingDubbingAdapter.addData(it)
            }
            // For example, with pages = 3, loading page 2 keeps load-more on and loading page 3
            // turns it off.
            if (page >= (result.pages)) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        } ?: if (page == 1) srl.finishRefresh(true) else srl.finishLoadMore(true)
    }
}
