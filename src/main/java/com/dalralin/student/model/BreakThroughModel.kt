/*
 * Forwards the caller's map to fetch the break-through list, returning the helper's Observable
 * unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.BreakThroughBean
import com.dalralin.student.contract.IBreakThroughContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class BreakThroughModel : IBreakThroughContract.Model {
    override fun getBreakThroughList(map: Map<String, Any>): Observable<BreakThroughBean> {
        return RetrofitHelper.getInstance().apiHelper.getBreakThroughList(map)
    }
}
