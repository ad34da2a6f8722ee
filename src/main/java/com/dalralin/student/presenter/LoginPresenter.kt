/*
 * Logs in with a mobile number and password through LoginModel, stores the returned session fields
 * in UserConfig and then tells the view. The request map always holds mobile, password and
 * registrationId, and it adds loginType only when that value is non-null. On success the server
 * message is shown as a toast, the user fields are copied into UserConfig, and view.login receives
 * the config flag. For a non-zero apiCode, only the server message is shown.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.LoginBean
import com.dalralin.student.contract.ILoginContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.LoginModel
import com.dalralin.student.tools.UserConfig

class LoginPresenter : BasePresenter<ILoginContract.View>, ILoginContract.Presenter {

    val model: LoginModel

    constructor(view: ILoginContract.View) : super(view = view) {
        this.model = LoginModel()
    }

    override fun loginMobile(mobile: String, pwd: String,
                             registrationId: String, loginType: Int?) {
        val map: MutableMap<String, Any> = HashMap()
        map["mobile"] = mobile
        map["password"] = pwd
        map["registrationId"] = registrationId
        // A null loginType leaves the key out entirely, since a Map<String, Any> cannot hold a
        // null value.
        if (loginType != null) {
            map["loginType"] = loginType
        }
        RxJavaHelper.getInstance()
                .toSubscribe(model.loginMobile(map), object : DataCallback<LoginBean>(view.viewContext) {
                    override fun onSuccess(response: LoginBean?) {
                        // The nested lets skip everything when the response or its apiCode is
                        // null, so no toast and no view call happen in that case.
                        response?.let {
                            response.apiCode?.let {
                                if (response.apiCode == 0) {
                                    response.apiMsg?.let {
                                        view.showToast(it)
                                    }
                                    response.data?.let {
                                        // UserConfig is written before view.login, so whatever the
                                        // view does next can already read the new token and flags.
                                        UserConfig.token = it.token
                                        UserConfig.name = it.name
                                        UserConfig.userHead = it.headPortrait
                                        UserConfig.config = it.isConfig
                                        UserConfig.bind = it.isBind
                                        view.login(it.isConfig)
                                    }
                                } else {
                                    // Any non-zero apiCode lands here, and the server's message is
                                    // shown as it is.
                                    view.showToast(response.apiMsg!!)
                                }
                            }
                        }
                    }

                })
    }

}
