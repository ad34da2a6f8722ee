/*
 * Shows a paged list of exchange records with pull-to-refresh and load-more on srl; each request
 * goes through presenter.getExchangeRecord(page, size), and the reply returns to onExchangeRecord
 * or onError. The page field is shared by both sides: the listeners set it before a request, and
 * the callbacks read it to decide between replacing and appending rows, and to roll it back when a
 * load-more fails. Tapping a row opens ExchangeDetailActivity with that record's id.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.ExchangeRecordBean
import com.dalralin.student.contract.IExchangeRecordContract
import com.dalralin.student.presenter.ExchangeRecordPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.ExchangeRecordAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_exchange_record.*

class ExchangeRecordActivity : BaseActivity<ExchangeRecordPresenter>(),IExchangeRecordContract.View {

    override fun initPresenter(): ExchangeRecordPresenter {
        return ExchangeRecordPresenter(this)
    }
    var mExchangeRecordAdapter:ExchangeRecordAdapter?= null
    override fun initActivity() {
        // initView must run before initClick, since the click listener is attached through the
        // adapter that initView creates.
        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        mExchangeRecordAdapter?.setOnItemClickListener{
            adapter, view, position ->
            val recordsBean = adapter.getItem(position) as ExchangeRecordBean.DataBean.RecordsBean
            this@ExchangeRecordActivity.startActivity(
                Intent(
                    this@ExchangeRecordActivity,
                    ExchangeDetailActivity::class.java
                ).putExtra("id",recordsBean.id)
            )

        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the listeners again and calls autoRefresh, so returning to this screen reloads
        // the list from page 1.
        initData()
    }


    private fun initView() {
        addActivity(this)
        tvTitle.text = "兑换记录"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        tv_notice.text = "暂无数据"
        mExchangeRecordAdapter = ExchangeRecordAdapter()
        rv.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rv.addItemDecoration(LayoutSpacesItemDecoration(this,RecyclerView.VERTICAL,DensityUtil.dp2px(this,16f),ContextCompat.getColor(this,R.color.transparent)))
        rv.adapter = mExchangeRecordAdapter
    }

    private var page = 1
    private val size = 10
    private fun initData() {
        srl.setOnRefreshListener {
            page = 1
            presenter.getExchangeRecord(page,size)

        }
        srl.setOnLoadMoreListener {
            // The counter advances before the request; onError undoes this if the load fails.
            page += 1
            presenter.getExchangeRecord(page,size)
        }
        // Triggers the refresh listener, so the first request is always for page 1.
        srl.autoRefresh()
    }

    override fun onExchangeRecord(result: ExchangeRecordBean.DataBean) {
        // A null records list leaves the adapter unchanged and is handled like a failed request.
        val collection = result.records ?: return onError("")
        if(page == 1){
            srl.finishRefresh(true)
            if(collection.isEmpty()){
                rv.visibility = View.GONE
                view_no_message.visibility = View.VISIBLE
                // An empty first page returns before the load-more toggle below, so that setting
                // stays as it was.
                return
            }
            rv.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE
            // The old rows are cleared and redrawn before setNewInstance installs a fresh copy of
            // the first page.
            mExchangeRecordAdapter?.data?.clear()
            mExchangeRecordAdapter?.notifyDataSetChanged()
            mExchangeRecordAdapter?.setNewInstance(collection.toMutableList())
        }else{
            srl.finishLoadMore(true)
            mExchangeRecordAdapter?.addData(collection)
        }
        // With pages = 3, loading page 3 turns load-more off, while page 2 leaves it on.
        if(page >= result.pages){
            srl.setEnableLoadMore(false)
        }else{
            srl.setEnableLoadMore(true)
        }
    }

    override fun onError(msg: String) {
        if(page == 1){
            srl.finishRefresh(false)
        }else{
            srl.finishLoadMore(false)
            // Stepping back lets the next load-more ask for the same page again: a failed page 3
            // sets page to 2, and the retry requests 3.
            page -= 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_record
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }
}
