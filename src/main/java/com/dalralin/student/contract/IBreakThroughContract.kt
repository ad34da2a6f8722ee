/*
 * Groups View, Model and Presenter interfaces for a paged list within a class; the Model emits
 * BreakThroughBean and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.BreakThroughBean
import io.reactivex.Observable

interface IBreakThroughContract {
    interface View : BaseView {
        fun onBreakThroughList(result: BreakThroughBean.DataBean)

    }

    interface Model {

        fun getBreakThroughList(map: Map<String, Any>): Observable<BreakThroughBean>
    }

    interface Presenter {


        /**
         * page and size are paging values and classId a Long; all three reach the Model together
         * inside one string-keyed map.
         */
        fun getBreakThroughList(page: Int,
                                size: Int,
                                classId: Long
        )

    }
}
