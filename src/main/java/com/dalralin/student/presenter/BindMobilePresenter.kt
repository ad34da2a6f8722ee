/*
 * Drives binding a mobile number by sending a code, verifying it and binding the number. Each step
 * hands a model request to RxJavaHelper's toSubscribe and calls its matching view method only for
 * a non-null reply with apiCode 0. Only sendCode's DataCallback gets the view context. The class
 * keeps no state between steps, so the order of calls is left to the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IBindMobileContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.BindMobileModel

/**
 * @ClassName BindMobilePresenter
 * @Description 绑定手机
 */
class BindMobilePresenter(view: IBindMobileContract.View):
    BasePresenter<IBindMobileContract.View>(view),
    IBindMobileContract.Presenter {
    private val model = BindMobileModel()
    override fun sendCode(mobile: String) {
        val map = hashMapOf<String,Any>()
        map["mobile"] = mobile
        // type is always 0 for this request.
        map["type"] = 0
        RxJavaHelper.getInstance().toSubscribe(model.sendCode(map),object : DataCallback<BaseBean>(view.getViewContext()){
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.sendCode()
                        // apiMsg is asserted non-null, so a success reply without a message throws
                        // after view.sendCode has already run.
                        view.showToast(it.apiMsg!!)
                    }
                }
            }

        })
    }

    override fun verify(mobile: String, code: String) {
        val map = hashMapOf<String,Any>()
        map["mobile"] = mobile
        map["code"] = code
        // This callback gets no view context, and view.verify receives nothing from the reply.
        RxJavaHelper.getInstance().toSubscribe(model.verify(map),object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.verify()
                    }
                }
            }
        })
    }

    /**
     * Only the mobile number is sent; no verification code travels with this request.
     */
    override fun bindMobile(mobile: String) {
        val map = hashMapOf<String,Any>()
        map["mobile"] = mobile
        RxJavaHelper.getInstance().toSubscribe(model.bindMobile(map),object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.bindMobile()
                    }
                }
            }
        })
    }
}
