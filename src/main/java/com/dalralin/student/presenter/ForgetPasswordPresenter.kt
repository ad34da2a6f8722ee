/*
 * Handles password recovery by phone number: sending a verification code, verifying it, and
 * setting a new password. The three requests are independent calls, and the presenter keeps no
 * state between them, so nothing here enforces an order such as send, verify, then reset. Each
 * view callback fires only when apiCode is 0.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IForgetPasswordContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ForgetPasswordModel

class ForgetPasswordPresenter(view: IForgetPasswordContract.View) : BasePresenter<IForgetPasswordContract.View>(view), IForgetPasswordContract.Presenter {
    private val model = ForgetPasswordModel()
    /**
     * Sends only mobile and newPassword; no verification code is part of this request.
     */
    override fun getForgetPassword(mobile: String, newPassword: String) {
        val map = hashMapOf<String, Any>()
        map["newPassword"] = newPassword
        map["mobile"] = mobile
        RxJavaHelper.getInstance().toSubscribe(model.getForgetPassword(map), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onForgetPassword()
                }
            }
        })
    }

    override fun sendCode(mobile: String) {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        // type is fixed at 1 for every code request.
        map["type"] = 1
        RxJavaHelper.getInstance().toSubscribe(model.sendCode(map), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.sendCode()
                    // apiMsg is asserted non-null with `!!`. A successful response without a
                    // message throws here, after view.sendCode has already run.
                    view.showToast(response.apiMsg!!)
                }
            }
        })
    }

    /**
     * Uses the no-argument DataCallback, unlike the other two requests in this presenter, which
     * pass the view's context.
     */
    override fun verify(mobile: String, code: String) {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        map["code"] = code
        RxJavaHelper.getInstance().toSubscribe(
                model.verify(map),object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0 ){
                    view.verify()
                }
            }

        })
    }

}
