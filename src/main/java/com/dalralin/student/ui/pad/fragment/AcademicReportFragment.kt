/*
 * Lists the student's academic reports by month and day on the tablet, and opens a detail page for
 * a tapped day. initFragment builds the RecyclerView and adapter, attaches the item-tap listener,
 * then asks AcademicReportPresenter to load data. The presenter answers through onAcademicReport,
 * which either fills the adapter or swaps the list for an empty-state view. mAdapter is the state
 * shared between setup, click wiring and the result callback.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.contract.IAcademicReportContract
import com.dalralin.student.presenter.AcademicReportPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.AcademicReportAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

class AcademicReportFragment : BaseFragment<AcademicReportPresenter>(),IAcademicReportContract.View {

    companion object {

        fun get(): AcademicReportFragment {
            return AcademicReportFragment()
        }
    }

    /**
     * 获取layoutId
     */
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_academic_report_pad
    }

    /**
     * 初始化presenter
     */
    override fun createPresenter(): AcademicReportPresenter{
        return AcademicReportPresenter(this)
    }

    /**
     * Stays null until initView runs; the safe calls below skip their work while it is null.
     */
    private var mAdapter: AcademicReportAdapter? = null

    /**
     * 初始化Fragment实例
     *
     * @param view               Fragment对应的实例对象
     * @param savedInstanceState savedInstanceState
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Order matters: initClick uses mAdapter?, so calling it before initView would silently
        // attach no listener; loading data last means the result always finds the adapter in
        // place.
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        presenter.getAcademicReport()
    }

    private fun initClick() {
        // Passes the tapped day's begin and end strings to AcademicReportDetailFragment under the
        // keys "begin" and "end".
        mAdapter?.setOnItemTvClickListener(object :AcademicReportAdapter.OnItemTvClickListener{
            override fun onTv(bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean) {
                val bundle = Bundle()
                bundle.putString("begin", bean.begin)
                bundle.putString("end", bean.end)
                start(AcademicReportDetailFragment.get(bundle))
            }

        })

    }

    /**
     * 平板处理返回键问题
     * @return Boolean
     */
    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    private fun initView() {
        mAdapter = AcademicReportAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Adds 16dp of transparent spacing between items; with top and bottom drawing enabled, the
        // same gap also appears above the first item and below the last.
        val mLayoutDecoration = LayoutSpacesItemDecoration(
                context, RecyclerView.VERTICAL,
                DensityUtil.dp2px(context, 16.0f), ContextCompat.getColor(requireContext(), R.color.transparent)
        )
        mLayoutDecoration.setDrawBottom(true)
        mLayoutDecoration.setDrawTop(true)
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(mLayoutDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun onAcademicReport(result: List<MyStudyReportBean.DataBean>) {
        // An empty list shows the no-message view and hides the RecyclerView, returning before the
        // adapter is touched.
        if (result.isEmpty()){
            requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility= View.GONE
            return
        }
        // toMutableList() supplies the mutable list setNewInstance expects and replaces any items
        // already shown.
        mAdapter?.setNewInstance(result.toMutableList())
    }


    /**
     * 处理点击事件
     * @param v View?
     */
    override fun onNotManyClick(v: View?) {

    }

}
