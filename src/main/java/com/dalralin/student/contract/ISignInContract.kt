/*
 * Declares the roles for the sign-in screen: a class's sign-in record and the point rules.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.PointRulesBean
import com.dalralin.student.bean.SignInBean

import io.reactivex.Observable

/**
 *  签到
 *
 */
interface ISignInContract {

    interface View : BaseView {
        /**
         * Despite their get prefix, both View methods are callbacks.
         */
        fun getSignList(result: SignInBean.DataBean)
        fun getPointRule(result: MutableList<PointRulesBean.DataBean>)
    }

    interface Model {
        fun getSignList(map: Map<String, Any>): Observable<SignInBean>
        /**
         * Point rules take no map, and the View receives them as a MutableList of DataBean.
         */
        fun getPointRule(): Observable<PointRulesBean>
    }

    interface Presenter {
        fun getSignList(classId: Long)
        fun getPointRule()

    }
}
