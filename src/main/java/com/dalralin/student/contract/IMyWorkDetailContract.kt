package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MyWorksDetailBean

import io.reactivex.Observable

/**
 *  我的作品详情
 *
 */
interface IMyWorkDetailContract {
    interface View : BaseView {
        /**
         * Named like a getter, but this is the View callback.
         */
        fun getMyWorkDetail(result: MyWorksDetailBean.DataBean)
    }

    interface Model {
        fun getMyWorkDetail(map: Map<String, Any>): Observable<MyWorksDetailBean>
    }

    interface Presenter {
        fun getMyWorkDetail(workId: Long)
    }
}
