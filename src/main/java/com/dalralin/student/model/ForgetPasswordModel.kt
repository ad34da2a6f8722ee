/*
 * Backs the password-reset flow with three pass-through requests: sending a code, verifying and
 * resetting. Each takes a parameter map and yields a BaseBean Observable from the API helper. The
 * model holds no state, so it does not enforce any ordering between these calls.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IForgetPasswordContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class ForgetPasswordModel : IForgetPasswordContract.Model {
    override fun getForgetPassword(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getForgetPassword(map)
    }

    override fun sendCode(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.sendCode(map)
    }

    override fun verify(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.verify(map)
    }
}
