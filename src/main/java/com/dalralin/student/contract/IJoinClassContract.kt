/*
 * Declares the roles for joining a class by invite code and join type. The Model returns a
 * BaseBean Observable, and the View gets a bare onJoinClass callback.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView

import io.reactivex.Observable

/**
 *  加入班级
 *
 */
interface IJoinClassContract {

    interface View : BaseView {
        fun onJoinClass()
    }

    interface Model {
        fun getJoinClass(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun getJoinClass(inviteCode: String, joinType: Int)
    }
}
