/*
 * Requests a study report detail for an optional date range and forwards its data to the view. The
 * parameter map goes to the model's request, which is handed to RxJavaHelper's toSubscribe with a
 * DataCallback built from the view's context. onSuccess reaches the view only for a non-null reply
 * with apiCode 0 and non-null data.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyStudyReportDetailBean
import com.dalralin.student.contract.IAcademicReportDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.AcademicReportDetailModel

/**
 * @ClassName AcademicReportDetailPresenter
 * @Description 学习报告
 */
class AcademicReportDetailPresenter(view:IAcademicReportDetailContract.View):
        BasePresenter<IAcademicReportDetailContract.View>(view),
        IAcademicReportDetailContract.Presenter{
    private val model = AcademicReportDetailModel()
    override fun getMyStudyReport(begin: String?, end: String?) {
        val map = mutableMapOf<String,Any>()
        // A null bound is left out of the map, so calling with both bounds null sends an empty
        // map.
        begin?.let { map["begin"] = it }
        end?.let { map["end"] = it }
        RxJavaHelper.getInstance().toSubscribe(model.getMyStudyReport(map),object : DataCallback<MyStudyReportDetailBean>(view.getViewContext()){
            override fun onSuccess(response: MyStudyReportDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onMyStudyReport(it) }
                }
            }
        })
    }
}
