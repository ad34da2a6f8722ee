/*
 * Contract for the study tab: the Presenter loads study data for one class and the class list, the
 * Model returns the whole beans, and the View receives only their DataBean parts.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyBean

import io.reactivex.Observable

/**
 * 学习tab页
 */
interface IStudyContract {
    interface View : BaseView {
        fun onStudyData(result: StudyBean.DataBean)
        fun classList(result: List<ClassBean.DataBean>)
    }

    interface Presenter {
        fun getStudyData(classId: Long, flag: Boolean, loginType: Int?)
        fun classList()
    }

    interface Model {
        fun getStudyData(map: Map<String, Any>): Observable<StudyBean>
        fun classList(): Observable<ClassBean>
    }
}
