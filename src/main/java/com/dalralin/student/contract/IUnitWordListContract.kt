/*
 * Contract for a unit's word list: the Presenter takes unit id, type and object id, the Model
 * sends them as a map, and the View receives the DataBean list.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.UnitWordBean

import io.reactivex.Observable

/**
 * 单词列表
 */
interface IUnitWordListContract {
    interface View : BaseView {
        fun onUnitWordList(bean: List<UnitWordBean.DataBean>)
    }

    interface Presenter {
        fun getUnitWordList(unitId: Long, type: Int,objectId: Long)

    }

    interface Model {
        fun getUnitWordList(map: Map<String, Any>): Observable<UnitWordBean>
    }
}
