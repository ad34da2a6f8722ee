/*
 * Declares the roles for a class's paged list of unfinished tasks, which returns MyHomeWorkBean's
 * DataBean to the View.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyHomeWorkBean

import io.reactivex.Observable

/**
 *  我的任务(未完成)
 *
 */
interface INoFinishContract {
    interface View : BaseView {
        fun onMyHomeWork(result: MyHomeWorkBean.DataBean)
    }

    interface Model {
        fun getMyHomeWork(map: Map<String, Any>): Observable<MyHomeWorkBean>
    }

    interface Presenter {
        fun getMyHomeWork(classId: Long, page: Int, size: Int)
    }
}
