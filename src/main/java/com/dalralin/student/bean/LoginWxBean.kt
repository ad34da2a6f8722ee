package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

/**
 * WeChat's token reply carries no code, so the converter sets it to 0.
 */
class LoginWxBean : BaseBean() {
    var access_token: String? = null
    var expires_in = 0
    var refresh_token: String? = null
    var openid: String? = null
    var scope: String? = null
    var unionid: String? = null
    var errcode = 0
    var errmsg: String? = null
}
