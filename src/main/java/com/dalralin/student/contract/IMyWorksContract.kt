/*
 * Declares the roles for the paged works list, filtered by type, and for deleting works.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyWorksBean

import io.reactivex.Observable

/**
 *  我的作品
 *
 */
interface IMyWorksContract {
    interface View : BaseView {
        fun onMyHomeWorkList(result: MyWorksBean.DataBean)
        /**
         * The delete callback carries no payload, because the Model returns only a BaseBean.
         */
        fun onDelete()
    }

    interface Model {
        fun getMyHomeWorkList(map: Map<String, Any>): Observable<MyWorksBean>
        fun getDeletes(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun getMyHomeWorkList(type: Int, page: Int, size: Int)
        /**
         * Takes the ids as a single String. The matching Model call is named getDeletes.
         */
        fun getDelete(ids: String)
    }
}
