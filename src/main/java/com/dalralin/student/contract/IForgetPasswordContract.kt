/*
 * Groups View, Model and Presenter interfaces for resetting a password by mobile: sending a code,
 * checking it, and setting the new password, each a map-based Model call emitting BaseBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import io.reactivex.Observable

interface IForgetPasswordContract {
    interface View : BaseView {
        fun onForgetPassword()
        fun sendCode()
        fun verify()

    }

    interface Model {
        fun getForgetPassword(map: Map<String, Any>): Observable<BaseBean>

        fun sendCode(map: Map<String, Any>): Observable<BaseBean>

        fun verify(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {


        /**
         * Takes only mobile and newPassword, with no code, so the code is checked only through
         * verify.
         */
        fun getForgetPassword(mobile: String,
                              newPassword: String)


        fun sendCode(mobile: String)
        fun verify(mobile: String, code: String)
    }
}
