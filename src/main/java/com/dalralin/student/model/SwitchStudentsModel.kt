/*
 * Lists students and switches between them, each by returning the same-named apiHelper Observable
 * unchanged, with no state kept here.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.bean.SwitchStudentBean
import com.dalralin.student.contract.ISwitchStudentsContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 切换学生界面
 */
class SwitchStudentsModel: ISwitchStudentsContract.Model {
    override fun getStudentList(): Observable<StudentListBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudentList()
    }

    /**
     * The caller's map is passed through unchanged, while getStudentList above takes no parameters
     * at all.
     */
    override fun switchStudent(map: Map<String, Any>): Observable<SwitchStudentBean> {
        return RetrofitHelper.getInstance().apiHelper.switchStudent(map)
    }
}
