/*
 * Forwards the caller's map to fetch the charts list, returning the helper's Observable
 * unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.ChartsBean
import com.dalralin.student.contract.IChartsTabContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class ChartsModel : IChartsTabContract.Model {
    override fun getChartsList(map: Map<String, Any>): Observable<ChartsBean> {
        return RetrofitHelper.getInstance().apiHelper.getChartsList(map)
    }
}
