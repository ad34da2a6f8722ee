/*
 * Contract for switching the active student: the Presenter loads the student list and switches to
 * one by id, with a registration id and an optional login type. The View receives the DataBean
 * parts of both replies.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.bean.SwitchStudentBean

import io.reactivex.Observable

/**
 * 切换学生
 */
interface ISwitchStudentsContract {
    interface View : BaseView {
        fun onStudentList(result: List<StudentListBean.DataBean>)
        fun onSwitchStudent(result: SwitchStudentBean.DataBean)
    }

    interface Presenter {
        fun getStudentList()
        fun getSwitchStudent(registrationId: String, studentId: Long, loginType: Int?)
    }

    interface Model {
        fun getStudentList(): Observable<StudentListBean>
        fun switchStudent(map: Map<String, Any>): Observable<SwitchStudentBean>
    }
}
