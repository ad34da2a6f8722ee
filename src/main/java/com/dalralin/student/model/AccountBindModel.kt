/*
 * Model for account binding: logging off takes no arguments and binding a third-party account
 * forwards the caller's map, each returning the helper's Observable unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IAccountBindContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class AccountBindModel : IAccountBindContract.Model {
    override fun onLogOff(): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.logOff()
    }

    override fun getBindThird(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.bindThird(map)

    }
}
