/*
 * Fetches the academic report list through the helper's property with no parameters, returning the
 * Observable unsubscribed for the caller.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.contract.IAcademicReportContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class AcademicReportModel : IAcademicReportContract.Model {
    override fun getAcademicReportList(): Observable<MyStudyReportBean> {
        return RetrofitHelper.getInstance().apiHelper.myStudyReport
    }

}
