/*
 * Groups View, Model and Presenter interfaces for changing a password; the Model emits a plain
 * BaseBean and the View callback carries no data.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import io.reactivex.Observable

interface IChangePwdContract {
    interface View : BaseView {
        fun onChangePwd()

    }

    interface Model {
        fun getChangePwd(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {


        /**
         * newPassword comes before oldPassword, so positional callers must keep that order; both
         * reach the Model inside one map.
         */
        fun getChangePwd(newPassword: String, oldPassword: String)


    }
}
