/*
 * Forwards the caller's map to the API helper for an academic report detail, returning its
 * Observable unsubscribed so the caller picks threads and subscribes.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyStudyReportDetailBean
import com.dalralin.student.contract.IAcademicReportDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class AcademicReportDetailModel : IAcademicReportDetailContract.Model {
    override fun getMyStudyReport(map: Map<String, Any>): Observable<MyStudyReportDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyStudyReportDetail(map)
    }
}
