/*
 * Groups View, Model and Presenter interfaces for fetching an agreement text by type; the Model
 * emits AgreementBean from a string-keyed map.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.AgreementBean
import io.reactivex.Observable

interface IAgreementContract {
    interface View : BaseView {
        fun onAgreement(result: AgreementBean)

    }

    interface Model {
        fun getAgreement(map: Map<String, Any>): Observable<AgreementBean>
    }

    interface Presenter {

        /**
         * type is the only input, and the View receives the whole AgreementBean rather than an
         * inner data part.
         */
        fun getAgreement(type: Int
        )


    }
}
