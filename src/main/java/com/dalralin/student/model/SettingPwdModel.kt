/*
 * Forwards the password-setting map to the helper's register call. Its result is a LoginBean
 * rather than the bare BaseBean.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.LoginBean
import com.dalralin.student.contract.ISettingPwdContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 设置密码
 */
class SettingPwdModel : ISettingPwdContract.Model {
    override fun register(map: Map<String, Any>): Observable<LoginBean> {
        return RetrofitHelper.getInstance().apiHelper.register(map)
    }
}
