/*
 * Groups View, Model and Presenter interfaces for three mobile-number steps: sending a code,
 * checking it, and binding the number. All three Model calls take a string-keyed map and emit a
 * plain BaseBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import io.reactivex.Observable

interface IBindMobileContract {
    interface View : BaseView {
        fun bindMobile()
        fun sendCode()
        fun verify()

    }

    interface Model {

        fun bindMobile(map: Map<String, Any>): Observable<BaseBean>

        fun sendCode(map: Map<String, Any>): Observable<BaseBean>

        fun verify(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {


        fun bindMobile(mobile: String)


        fun sendCode(mobile: String)
        /**
         * bindMobile takes no code argument, so the code is handled only through verify, which
         * needs the mobile as well.
         */
        fun verify(mobile: String, code: String)
    }
}
