/*
 * Declares the roles for an unfinished homework task: its detail, its last progress and a unit's
 * word list. The detail reuses MyHomeWorkDetailBean from the finished-task contract.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.HomeWorkProgressBean
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.bean.UnitWordBean

import io.reactivex.Observable

/**
 *  获取作业详情(未结束)
 *
 */
interface IMyHomeWorkNotDetailContract {
    interface View : BaseView {
        fun onMyHomeWorkNotDetail(result: MyHomeWorkDetailBean.DataBean)
        /**
         * This callback gets the whole HomeWorkProgressBean, not an inner DataBean.
         */
        fun onHomeWorkLastProgress(result: HomeWorkProgressBean)
        /**
         * The word list arrives unwrapped as a List of DataBean.
         */
        fun onUnitWordList(result: List<UnitWordBean.DataBean>)
    }

    interface Model {
        fun getMyHomeWorkNotDetail(map: Map<String, Any>): Observable<MyHomeWorkDetailBean>
        fun getHomeWorkLastProgress(map: Map<String, Any>): Observable<HomeWorkProgressBean>
        fun getUnitWordList(map: Map<String, Any>): Observable<UnitWordBean>
    }

    interface Presenter {
        fun getMyHomeWorkNotDetail(taskId: Long)
        fun getHomeWorkLastProgress(taskId: Long)
        fun getUnitWordList(unitId: Long, type: Int, objectId: Long)
    }
}
