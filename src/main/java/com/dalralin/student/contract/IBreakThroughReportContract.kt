/*
 * Groups View, Model and Presenter interfaces for fetching a report by object id and type; the
 * View receives the whole BreakThroughReportBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.BreakThroughReportBean
import io.reactivex.Observable

interface IBreakThroughReportContract {
    interface View : BaseView {

        fun onBreakThroughReport(result: BreakThroughReportBean)

    }

    interface Model {

        fun getBreakThroughReport(map: Map<String, Any>): Observable<BreakThroughReportBean>
    }

    interface Presenter {


        /**
         * objId is a String here, unlike the Long ids in neighbouring contracts; it travels with
         * type inside the Model's map.
         */
        fun getBreakThroughReport(objId: String,
                                  type: Int
        )

    }
}
