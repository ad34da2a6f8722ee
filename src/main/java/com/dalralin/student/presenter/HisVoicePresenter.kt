/*
 * Fetches voice data for one rank entry and hands it to a view: getHisVoice puts rankId into a
 * one-key map, subscribes to the model's request through RxJavaHelper, and passes the response's
 * data to view.onHisVoice only when apiCode is 0 and data is present.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.HisVoiceBean
import com.dalralin.student.contract.IHisVoiceContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.HisVoiceModel

class HisVoicePresenter(view: IHisVoiceContract.View) : BasePresenter<IHisVoiceContract.View?>(view), IHisVoiceContract.Presenter {

    private val model: HisVoiceModel?= HisVoiceModel()

    override fun getHisVoice(rankId: Long) {
        var map: MutableMap<String, Any>? = LinkedHashMap()
        map!!["rankId"] = rankId
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getHisVoice(map),
                object : DataCallback<HisVoiceBean>(view!!.viewContext) {
                    override fun onSuccess(response: HisVoiceBean?) {
                        // A null response, a non-zero apiCode or null data ends here without any
                        // call to the view.
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onHisVoice(it) }
                        }
                    }
                })
    }

}
