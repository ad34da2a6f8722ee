/*
 * Shows a study report list. The base class calls initActivity, which builds the RecyclerView and
 * adapter, hooks the item text callback, then asks the presenter for the report. The presenter
 * answers through onAcademicReport, which either shows the empty notice or fills the adapter.
 * Tapping a day entry opens AcademicReportDetailActivity with that day's begin and end values.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.contract.IAcademicReportContract
import com.dalralin.student.presenter.AcademicReportPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.AcademicReportAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_academic_report.*

class AcademicReportActivity : BaseActivity<AcademicReportPresenter>(),
    IAcademicReportContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_academic_report
    }

    // initView must run before initClick: initClick reaches the adapter through a safe call, so
    // with mAdapter still null the tap listener would be silently skipped.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private var mAdapter: AcademicReportAdapter? = null

    private fun initData() {
        presenter.getAcademicReport()
    }

    private fun initClick() {
        // Passes the tapped day's begin and end unchanged as extras of the same names.
        mAdapter?.setOnItemTvClickListener(object : AcademicReportAdapter.OnItemTvClickListener {
            override fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean) {
                val intent = Intent(this@AcademicReportActivity,AcademicReportDetailActivity::class.java)
                intent.putExtra("begin",bean.begin)
                intent.putExtra("end",bean.end)
                startActivity(intent)
            }
        })
    }

    override fun initPresenter(): AcademicReportPresenter {
        return AcademicReportPresenter(this)
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "学情报告"
        tvTitle.visibility = View.VISIBLE
        tv_notice.text = "暂无数据"
        initToolbarNav(toolbar)
        mAdapter = AcademicReportAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Spacing of 16dp, converted to pixels for this screen's density, drawn in a transparent
        // color so items are separated by blank space only.
        val spacesItemDecoration = LayoutSpacesItemDecoration(
            this,
            RecyclerView.VERTICAL,
            DensityUtil.dp2px(this, 16F),
            ContextCompat.getColor(this, R.color.transparent)
        )
        spacesItemDecoration.setDrawBottom(true)
        spacesItemDecoration.setDrawTop(true)
        rv.addItemDecoration(spacesItemDecoration)
        rv.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    // An empty list swaps the RecyclerView for the no-data view whose text was set in initView;
    // otherwise the adapter gets a mutable copy of the result.
    override fun onAcademicReport(result: List<MyStudyReportBean.DataBean>) {
        if (result.isEmpty()){
            view_no_message.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }else{
            mAdapter?.setNewInstance(result.toMutableList())
        }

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
}
