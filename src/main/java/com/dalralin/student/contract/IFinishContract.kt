/*
 * Groups View, Model and Presenter interfaces for a paged homework list in a class; the View
 * receives the RecordsBean list nested inside MyHomeWorkBean's DataBean, not the whole response.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyHomeWorkBean
import io.reactivex.Observable

interface IFinishContract {
    interface View : BaseView {
        fun onMyHomeWork(bean: List<MyHomeWorkBean.DataBean.RecordsBean>)


    }

    interface Model {
        fun getMyHomeWork(map: Map<String, Any>): Observable<MyHomeWorkBean>
    }

    interface Presenter {

        /**
         * classId, page and size reach the Model only as entries of one string-keyed map.
         */
        fun getMyHomeWork(classId: Long,
                          page: Int,
                          size: Int
        )


    }
}
