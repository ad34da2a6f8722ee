/*
 * Forwards the caller's map to fetch the exchange records, returning the helper's Observable
 * unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.ExchangeRecordBean
import com.dalralin.student.contract.IExchangeRecordContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class ExchangeRecordModel : IExchangeRecordContract.Model {
    override fun getExchangeRecord(map: Map<String, Any>): Observable<ExchangeRecordBean> {
        return RetrofitHelper.getInstance().apiHelper.getExchangeRecord(map)
    }
}
