/*
 * Contract for reporting a share of a study result: the Presenter takes the object id and type,
 * the Model posts them as a map, the View gets a bare signal.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView

import io.reactivex.Observable

interface IStudyResultContract {
    interface View : BaseView {
        fun onShareCount()
    }

    interface Presenter {
        fun getShareCount(objectId: Long, type: Int)
    }

    interface Model {
        fun getShareCount(map: Map<String, Any>): Observable<BaseBean>
    }
}
