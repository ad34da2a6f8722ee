/*
 * Groups View, Model and Presenter interfaces for one report fetched between two bounds; the Model
 * emits MyStudyReportDetailBean and the View receives a single DataBean from it.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyStudyReportDetailBean
import io.reactivex.Observable

interface IAcademicReportDetailContract {
    interface View : BaseView {
        fun onMyStudyReport(result: MyStudyReportDetailBean.DataBean)

    }

    interface Model {
        fun getMyStudyReport(map: Map<String, Any>): Observable<MyStudyReportDetailBean>
    }

    interface Presenter {

        /**
         * begin and end are nullable Strings, so callers may pass null for either bound; the Model
         * sees them only as entries of a string-keyed map.
         */
        fun getMyStudyReport(begin: String?,
                             end: String?)


    }
}
