/*
 * Groups View, Model and Presenter interfaces for one exchange order's detail; the Model emits
 * ExchangeDetailBean and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ExchangeDetailBean
import io.reactivex.Observable

interface IExchangeDetailContract {
    interface View : BaseView {
        fun onExchangeDetail(result: ExchangeDetailBean.DataBean)


    }

    interface Model {
        fun getExchangeDetail(map: Map<String, Any>): Observable<ExchangeDetailBean>
    }

    interface Presenter {

        /**
         * orderId and the Boolean flag reach Model.getExchangeDetail only as entries of a
         * string-keyed map.
         */
        fun getExchangeDetail(orderId: Long,
                              flag: Boolean

        )


    }
}
