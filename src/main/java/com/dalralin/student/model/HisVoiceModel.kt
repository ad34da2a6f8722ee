/*
 * Forwards the caller's parameter map to the API helper's getHisVoice request and returns the
 * HisVoiceBean Observable as is.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.HisVoiceBean
import com.dalralin.student.contract.IHisVoiceContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class HisVoiceModel : IHisVoiceContract.Model {
    override fun getHisVoice(map: Map<String, Any>): Observable<HisVoiceBean> {
        return RetrofitHelper.getInstance().apiHelper.getHisVoice(map)
    }
}
