/*
 * Forwards the caller's map to fetch one exchange detail, returning the helper's Observable
 * unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.ExchangeDetailBean
import com.dalralin.student.contract.IExchangeDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class ExchangeDetailModel : IExchangeDetailContract.Model {
    override fun getExchangeDetail(map: Map<String, Any>): Observable<ExchangeDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getExchangeDetail(map)
    }
}
