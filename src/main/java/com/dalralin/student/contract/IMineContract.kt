/*
 * Declares the roles for the Mine page's profile fetch. It takes no arguments at any layer and
 * delivers MyInfoBean's DataBean to the View.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyInfoBean

import io.reactivex.Observable

/**
 *  Mine页面
 *
 */
interface IMineContract {

    interface View : BaseView {
        fun onMyInfo(result: MyInfoBean.DataBean)
    }

    interface Model {
        fun getMyInfo(): Observable<MyInfoBean>
    }

    interface Presenter {
        fun getMyInfo()
    }
}
