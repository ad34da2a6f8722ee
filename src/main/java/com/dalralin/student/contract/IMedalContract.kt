/*
 * Declares the roles for the medal screen: listing medals and accepting one that is picked by
 * level and type.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyMedalBean

import io.reactivex.Observable

/**
 *  我的勋章
 *
 */
interface IMedalContract {
    interface View : BaseView {
        fun onMedalList(result: MyMedalBean)
        fun onToAcceptMedal()
    }

    interface Model {
        /**
         * This call takes no map, and the View receives the whole MyMedalBean rather than an inner
         * DataBean.
         */
        fun getMedalList(): Observable<MyMedalBean>
        fun getToAcceptMedal(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun getMedalList()
        fun getToAcceptMedal(level: Int, type: Int)
    }
}
