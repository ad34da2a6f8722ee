/*
 * Model for binding a mobile number with three calls, sending a code, verifying it and binding the
 * number. Each forwards the caller's map and returns an unsubscribed Observable of BaseBean.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IBindMobileContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class BindMobileModel : IBindMobileContract.Model {
    override fun sendCode(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.sendCode(map)
    }

    override fun verify(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.verify(map)
    }

    override fun bindMobile(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.bindMobile(map)
    }
}
