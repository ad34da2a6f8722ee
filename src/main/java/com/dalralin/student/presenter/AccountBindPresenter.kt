/*
 * Sends third-party account binding and account log-off requests and notifies the view on success.
 * Each method hands a model request to RxJavaHelper's toSubscribe with a DataCallback built from
 * the view's context. Neither method passes reply data to the view, and a reply with a nonzero
 * apiCode produces no view call.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IAccountBindContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.AccountBindModel

/**
 * @ClassName AccountBindPresenter
 * @Description 账号绑定
 */
class AccountBindPresenter(view: IAccountBindContract.View) :
    BasePresenter<IAccountBindContract.View>(view),
    IAccountBindContract.Presenter {
    private val model = AccountBindModel()
    /**
     * thirdId, type and unionId are sent as given under keys matching their names.
     */
    override fun getBindThird(thirdId: String, type: Int, unionId: String) {
        val map = mutableMapOf<String, Any>()
        map["thirdId"] = thirdId
        map["type"] = type
        map["unionId"] = unionId
        RxJavaHelper.getInstance().toSubscribe(model.getBindThird(map), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.onBindThird()
                    }
                }
            }

        })
    }

    /**
     * Takes no parameters, and onLogOff runs only for a non-null reply with apiCode 0.
     */
    override fun getLogOff() {
        RxJavaHelper.getInstance().toSubscribe(model.onLogOff(), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.onLogOff()
                    }
                }
            }

        })
    }
}
