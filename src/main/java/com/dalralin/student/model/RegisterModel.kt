/*
 * Requests a code send and a verify call by forwarding the map unchanged to the shared API helper.
 * The class is open, so subclasses may override either call.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IRegisterContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 注册
 */
open class RegisterModel: IRegisterContract.Model{
    override fun sendCode(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.sendCode(map)
    }

    override fun verify(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.verify(map)
    }

}
