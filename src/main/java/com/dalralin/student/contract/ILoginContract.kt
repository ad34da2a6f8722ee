/*
 * Declares the roles for mobile login. The Presenter takes mobile, password, invite code and a
 * nullable login type, and the View receives only an Int flag.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.LoginBean

import io.reactivex.Observable

/**
 *  登录页面
 *
 */
interface ILoginContract {

    interface View : BaseView {
        fun login(isConfig: Int)
    }

    interface Model {
        fun loginMobile(map: Map<String, Any>): Observable<LoginBean>
    }

    interface Presenter {
        fun loginMobile(mobile: String, pwd: String, inviteCode: String, loginType: Int?)
    }
}
