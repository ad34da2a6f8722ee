/*
 * Groups View, Model and Presenter interfaces for linking an outside account and for log-off; both
 * Model calls emit a plain BaseBean and both View callbacks carry no data.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import io.reactivex.Observable

interface IAccountBindContract {
    interface View : BaseView {
        fun onBindThird()
        fun onLogOff()

    }

    interface Model {

        fun getBindThird(map: Map<String, Any>): Observable<BaseBean>

        fun onLogOff(): Observable<BaseBean>
    }

    interface Presenter {


        /**
         * thirdId, type and unionId are typed here, but Model.getBindThird takes them only as
         * entries of a string-keyed map.
         */
        fun getBindThird(thirdId: String,
                         type: Int,
                         unionId: String)


        fun getLogOff()
    }
}
