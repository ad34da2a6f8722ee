package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.LoginBean
import com.dalralin.student.contract.ISettingPwdContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SettingPwdModel
import com.dalralin.student.tools.UserConfig

/**
 * Description: settingPwdPresenter
 */
class SettingPwdPresenter(view: ISettingPwdContract.View): BasePresenter<ISettingPwdContract.View>(view),
        ISettingPwdContract.Presenter {

    val model: SettingPwdModel = SettingPwdModel()

    override fun register(mobile: String, pwd: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["mobile"] = mobile
        map["password"] = pwd

        RxJavaHelper.getInstance().toSubscribe(model.register(map), object : DataCallback<LoginBean>(){
            override fun onSuccess(response: LoginBean?) {
                if (response != null && response.apiCode == 0){
                    // A response with apiCode 0 but null data leaves UserConfig untouched and
                    // never calls view.register.
                    response.data?.let {
                        // The session (token, name, head and the bind/config flags Splash routes
                        // on) is stored before view.register, so the view can read the new user
                        // from UserConfig when it reacts.
                        UserConfig.setToken(it.token)
                        UserConfig.setName(it.name)
                        UserConfig.setUserHead(it.headPortrait)
                        UserConfig.setConfig(it.isConfig)
                        UserConfig.setBind(it.isBind)
                        view.register(it.isConfig)
                    }
                }
            }
        })
    }

}
