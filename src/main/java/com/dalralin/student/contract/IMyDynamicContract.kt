/*
 * Declares the roles for a paged MyDynamic list within one class. Page, size and class id go from
 * the Presenter to the Model as a map.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyDynamicInnerBean

import io.reactivex.Observable

/**
 *  我的动态
 *
 */
interface IMyDynamicContract {
    interface View : BaseView {
        fun onMyDynamicList(result: MyDynamicInnerBean.DataBean)
    }

    interface Model {
        fun getMyDynamicList(map: Map<String, Any>): Observable<MyDynamicInnerBean>
    }

    interface Presenter {
        fun getMyDynamicList(page: Int, size: Int, classId: Long)
    }
}
