/*
 * Forwards the caller's map to fetch an agreement, returning the helper's Observable unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.AgreementBean
import com.dalralin.student.contract.IAgreementContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class AgreementModel : IAgreementContract.Model {
    override fun getAgreement(map: Map<String, Any>): Observable<AgreementBean> {
        return RetrofitHelper.getInstance().apiHelper.getAgreement(map)
    }
}
