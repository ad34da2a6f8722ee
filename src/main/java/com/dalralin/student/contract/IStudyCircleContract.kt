/*
 * Declares the roles for the home tab: the user's class list, a class's paged study circle list,
 * and liking or unliking circle entries by circleId.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyCircleBean

import io.reactivex.Observable

/**
 *  首页tab
 *
 */
interface IStudyCircleContract {

    interface View : BaseView {
        fun classList(result: List<ClassBean.DataBean>)
        fun onStudyCircleList(result: StudyCircleBean.DataBean)
        /**
         * The like and unlike callbacks carry no payload.
         */
        fun onLike()
        fun onUnLike()
    }

    interface Model {
        /**
         * This call takes no map, and the classes reach the View as a List of DataBean.
         */
        fun classList(): Observable<ClassBean>
        fun getStudyCircleList(map: Map<String, Any>): Observable<StudyCircleBean>
        fun getLike(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun classList()
        fun getStudyCircleList(page: Int, size: Int, classId: Long)
        fun getLike(circleId: Long)
        fun getUnLike(circleId: Long)
    }
}
