/*
 * Groups View, Model and Presenter interfaces for a paged record list; the Model emits
 * ExchangeRecordBean and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ExchangeRecordBean
import io.reactivex.Observable

interface IExchangeRecordContract {
    interface View : BaseView {
        fun onExchangeRecord(result: ExchangeRecordBean.DataBean)


    }

    interface Model {
        fun getExchangeRecord(map: Map<String, Any>): Observable<ExchangeRecordBean>
    }

    interface Presenter {

        /**
         * page and size are the only inputs and go to the Model inside one string-keyed map.
         */
        fun getExchangeRecord(page: Int,
                              size: Int

        )


    }
}
