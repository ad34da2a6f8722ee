/*
 * Forwards the caller's map to fetch a break-through report, returning the helper's Observable
 * unsubscribed for the caller.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.BreakThroughReportBean
import com.dalralin.student.contract.IBreakThroughReportContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class BreakThroughReportModel : IBreakThroughReportContract.Model {
    override fun getBreakThroughReport(map: Map<String, Any>): Observable<BreakThroughReportBean> {
        return RetrofitHelper.getInstance().apiHelper.getBreakThroughReport(map)
    }

}
