/*
 * Lists one year per row of a study report, and each row hosts a nested vertical list of that
 * year's months driven by AcademicReportMonthAdapter. A tap on a day inside any month is relayed
 * through each month adapter's listener to the single listener l held here. As a result, one
 * listener set on this adapter receives day taps from every year.
 */
package com.dalralin.student.ui.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

class AcademicReportAdapter : BaseQuickAdapter<MyStudyReportBean.DataBean, BaseViewHolder>(R.layout.item_academic_report) {

    private var l : OnItemTvClickListener? = null
    /**
     * Each bind creates a new month adapter and sets it on the row's nested RecyclerView,
     * replacing whatever a recycled row held before.
     */
    override fun convert(holder: BaseViewHolder, item: MyStudyReportBean.DataBean) {
        val mAcademicReportMonthAdapter = AcademicReportMonthAdapter()
        holder.getView<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager( this@AcademicReportAdapter.context , LinearLayoutManager.VERTICAL,false)
            val mItemDecoration= LayoutSpacesItemDecoration(
                this@AcademicReportAdapter.context,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this@AcademicReportAdapter.context,16f),
                ContextCompat.getColor(this@AcademicReportAdapter.context,R.color.transparent))
            mItemDecoration.setDrawBottom(true)
            mItemDecoration.setDrawTop(true)
            // The decoration is added only when none exists, so rebinding a recycled row does not
            // stack 16dp spacers.
            if (itemDecorationCount == 0) addItemDecoration(mItemDecoration)
            adapter =mAcademicReportMonthAdapter
        }
        holder.setText(R.id.tv_year_title,item.year)
        mAcademicReportMonthAdapter.setNewInstance(item.monthList?.toMutableList())
        mAcademicReportMonthAdapter.setOnItemTvClickListener(object : AcademicReportMonthAdapter.OnItemTvClickListener{
            override fun onTv(
                bean: MyStudyReportBean.DataBean.MonthListBean.DayListBean
            ) {
                // l is read at tap time, so a listener set after binding still receives the tap.
                // With no listener set, the tap is ignored.
                l?.onTv(bean)
            }
        })
        
    }
    
    fun setOnItemTvClickListener(listener: OnItemTvClickListener) {
        this.l = listener
    }
    interface OnItemTvClickListener {
        fun onTv(bean : MyStudyReportBean.DataBean.MonthListBean.DayListBean)
    }
}
