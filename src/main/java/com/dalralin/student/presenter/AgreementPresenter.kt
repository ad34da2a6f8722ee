/*
 * Fetches the agreement of a given type and passes the reply to the view. The type goes in a
 * one-entry map to the model's request. That request is handed to RxJavaHelper's toSubscribe with
 * a DataCallback that gets no view context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.AgreementBean
import com.dalralin.student.contract.IAgreementContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.AgreementModel

/**
 * @ClassName AgreementPresenter
 * @Description 用户协议
 */
class AgreementPresenter(view: IAgreementContract.View) : BasePresenter<IAgreementContract.View>(view),
    IAgreementContract.Presenter{
    private val model = AgreementModel()
    override fun getAgreement(type: Int) {
        val map = mutableMapOf<String,Any>()
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getAgreement(map),object : DataCallback<AgreementBean>(){
            override fun onSuccess(response: AgreementBean?) {
                // apiCode is not checked here, so any non-null reply reaches onAgreement.
                response?.let {
                    view.onAgreement(it)
                }
            }
        })
    }
}
