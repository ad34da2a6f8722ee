/*
 * Declares the roles for sending a verification code to a mobile number and checking that code.
 * Both Model calls return a BaseBean, so the View's verify and sendCode carry no payload.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView

import io.reactivex.Observable

/**
 *  验证码
 *
 */
interface IRegisterContract {

    interface View : BaseView {
        fun verify()
        fun sendCode()
    }

    interface Model {
        fun verify(map: Map<String, Any>): Observable<BaseBean>
        fun sendCode(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun verify(mobile: String, code: String)
        fun sendCode(mobile: String)
    }
}
