/*
 * Declares the roles for fetching one homework task's detail by task id. The Model returns a
 * MyHomeWorkDetailBean Observable, and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyHomeWorkDetailBean

import io.reactivex.Observable

/**
 *  获取作业详情
 *
 */
interface IMyHomeWorkDetailContract {

    interface View : BaseView {
        fun onMyHomeWorkDetail(bean: MyHomeWorkDetailBean.DataBean)
    }

    interface Model {
        fun getMyHomeWorkDetail(map: Map<String, Any>): Observable<MyHomeWorkDetailBean>
    }

    interface Presenter {
        fun getMyHomeWorkDetail(taskId: Long)
    }
}
