/*
 * Groups View, Model and Presenter interfaces for a chart list chosen by class and type; the Model
 * emits ChartsBean and the View gets its ChartListBean list.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ChartsBean
import io.reactivex.Observable

interface IChartsTabContract {
    interface View : BaseView {
        /**
         * Despite its get prefix this is a View callback that receives the list, not a request.
         */
        fun getChartsList(result: List<ChartsBean.ChartListBean>)

    }

    interface Model {
        fun getChartsList(map: Map<String, Any>): Observable<ChartsBean>
    }

    interface Presenter {

        fun getChartsList(classId: Long,
                          type: Int
        )

    }
}
