/*
 * Declares the roles for a class's paged sharpen-ear list, filtered by an Int type. The View
 * receives SharpenEarBean's DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.SharpenEarBean

import io.reactivex.Observable

/**
 *  听清辨明
 *
 */
interface ISharpenEarTabContract {

    interface View : BaseView {
        fun onSharpenEarList(bean: SharpenEarBean.DataBean)
    }

    interface Model {
        fun getSharpenEarList(map: Map<String, Any>): Observable<SharpenEarBean>
    }

    interface Presenter {
        fun getSharpenEarList(page: Int, size: Int, classId: Long, type: Int)
    }
}
