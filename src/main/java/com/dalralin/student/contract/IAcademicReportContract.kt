/*
 * Groups the View, Model and Presenter interfaces for a report list: the Presenter call takes no
 * arguments, the Model emits the whole MyStudyReportBean, and the View gets only its DataBean
 * list.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyStudyReportBean
import io.reactivex.Observable

interface IAcademicReportContract {
    interface View : BaseView {
        fun onAcademicReport(result: List<MyStudyReportBean.DataBean>)

    }

    interface Model {
        fun getAcademicReportList(): Observable<MyStudyReportBean>
    }

    interface Presenter {

        fun getAcademicReport()


    }
}
