/*
 * Drives registration by asking the server to send a code to a mobile number and then checking the
 * code the user entered. Both requests run through RegisterModel and RxJavaHelper, with callbacks
 * built on the view's context. Each one notifies the view only when apiCode is 0.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IRegisterContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.RegisterModel

class RegisterPresenter(view: IRegisterContract.View) : BasePresenter<IRegisterContract.View>(view),IRegisterContract.Presenter {
    var model: RegisterModel = RegisterModel()
    
    override fun sendCode(mobile: String) {
        val map = HashMap<String, Any>()
        map["mobile"] =  mobile
        // The type entry is fixed at 0 on every send.
        map["type"] = 0
        RxJavaHelper.getInstance()
            .toSubscribe(model.sendCode(map), object : DataCallback<BaseBean>(view.viewContext) {
                override fun onSuccess(response: BaseBean?) {
                    response?.let {
                        if (it.apiCode == 0) {
                            view.sendCode()
                            // After the view is told the code was sent, the server's apiMsg is
                            // shown as a toast.
                            view.showToast(response.apiMsg!!)
                        }
                    }
                }
            })    

    }

    override fun verify(mobile: String, code: String) {
        val map = HashMap<String, Any>()
        map["mobile"] =  mobile
        map["code"] = code
        RxJavaHelper.getInstance()
            .toSubscribe(model.verify(map), object : DataCallback<BaseBean>(view.viewContext) {
                override fun onSuccess(response: BaseBean?) {
                    response?.let {
                        if (it.apiCode == 0) {
                            view.verify()
                        }
                    }
                }
            })
    }
}
