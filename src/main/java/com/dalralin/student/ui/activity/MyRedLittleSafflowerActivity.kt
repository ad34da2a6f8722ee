/*
 * Shows the user's red flower total and a paged list of flower records fetched through the
 * presenter. initActivity sets up the list, then the refresh control's auto-refresh fires the
 * refresh listener, which requests page 1. Load-more requests the following pages. Each response
 * comes back through onMySmallFlower, which reads the shared page field to decide whether to
 * replace or append the records.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.RedLittleSafflowerBean
import com.dalralin.student.contract.IMyRedLittleSafflowerContract
import com.dalralin.student.presenter.MyRedLittleSafflowerPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.MyRedLittleSafflowerAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_my_red_little_safflower.*
import java.math.BigDecimal

/**
 * 我的小红花
 */
class MyRedLittleSafflowerActivity : BaseActivity<MyRedLittleSafflowerPresenter>(), IMyRedLittleSafflowerContract.View {

    /**
     * Page size sent with every request.
     */
    private val size = 10
    /**
     * One-based page number. It is reset to 1 on refresh and incremented on load more, and
     * onMySmallFlower reads it to choose between replacing and appending.
     */
    private var page = 1
    private var mMyRedLittleSafflowerAdapter: MyRedLittleSafflowerAdapter? = null

    override fun initPresenter(): MyRedLittleSafflowerPresenter {
        return MyRedLittleSafflowerPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_red_little_safflower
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

    override fun initActivity() {

        initView()

        initClick()

        initData()
    }

    override fun initSystem() {
        super.initSystem()

        // Tablets are locked to landscape and phones to portrait.
        requestedOrientation = if (isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun initView() {

        addActivity(this)

        tvTitle.text = "我的小红花"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)

        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(LayoutSpacesItemDecoration(this, RecyclerView.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this, R.color.transparent)))
        mMyRedLittleSafflowerAdapter = MyRedLittleSafflowerAdapter()
        rv.adapter = mMyRedLittleSafflowerAdapter
    }

    private fun initData() {

        srl.setOnRefreshListener {
            page = 1
            presenter.getMySmallFlower(page, size)
        }
        srl.setOnLoadMoreListener {
            page++
            presenter.getMySmallFlower(page, size)
        }
        // Triggers the refresh listener, so the first load always takes the page-1 path.
        srl.autoRefresh()
    }

    private fun initClick() {

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onMySmallFlower(result: RedLittleSafflowerBean) {
        result.extra?.let {
            val decimal = BigDecimal(it.flowerCount.toString())
            // Only counts strictly above 10000 are scaled. For example, 12345 divided by 10000 is
            // 1.2345, rounded half-up to 1.23 and shown as "1.23 w", while exactly 10000 is shown
            // as "10000".
            if (decimal.toPlainString().toDouble() > 10000){
                //超过一万时以万为单位显示
                val  decimal2=decimal.divide(BigDecimal("10000")).setScale(2,BigDecimal.ROUND_HALF_UP )

                tv_flower_num.text=decimal2.toString()+" w"
            }else{
                tv_flower_num.text=decimal.toPlainString()
            }
        }

        //我的小红花
        result.data?.let {
            it.records?.let { records ->
                if (page == 1) {
                    srl.finishRefresh(true)
                    //空数据显示
                    if (records.isEmpty()) {
                        view_no_message.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                        // Returning here skips the load-more toggle at the end, so an empty first
                        // page leaves load-more as it was.
                        return
                    } else {
                        view_no_message.visibility = View.GONE
                        rv.visibility = View.VISIBLE
                        // Clears and redraws the old rows before the new list is installed, so a
                        // refresh replaces the list rather than adding to it.
                        mMyRedLittleSafflowerAdapter?.data?.clear()
                        mMyRedLittleSafflowerAdapter?.notifyDataSetChanged()
                        mMyRedLittleSafflowerAdapter?.setNewInstance(records.toMutableList())
                    }
                } else {
                    srl.finishLoadMore(true)
                    mMyRedLittleSafflowerAdapter?.addData(records)
                }

                // Load more stays on while pages remain. For example, page 3 with pages = 3 turns
                // it off, and page 2 with pages = 3 keeps it on.
                if (page >= result.data?.pages!!) {
                    srl.setEnableLoadMore(false)
                } else {
                    srl.setEnableLoadMore(true)
                }
            }
        }
    }
}
