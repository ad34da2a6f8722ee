/*
 * Forwards the caller's map to change the password, returning the helper's Observable
 * unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IChangePwdContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class ChangePwdModel : IChangePwdContract.Model {
    override fun getChangePwd(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getChangePwd(map)
    }
}
