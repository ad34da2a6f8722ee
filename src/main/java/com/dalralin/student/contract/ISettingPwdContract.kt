/*
 * Declares the roles for registering with a mobile number and a code. The Model returns a
 * LoginBean Observable, and the View receives only an Int flag.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.LoginBean

import io.reactivex.Observable

/**
 *  注册设置密码
 *
 */
interface ISettingPwdContract {

    interface View : BaseView {
        fun register(isConfig: Int)
    }

    interface Model {
        fun register(map: Map<String, Any>): Observable<LoginBean>
    }

    interface Presenter {
        fun register(mobile: String, code: String)
    }
}
