package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

/**
 * WeChat's token reply carries no code, so the converter sets it to 0.
 */
class LoginWxBean : BaseBean() {
    var access_token: String? = null
    var refresh_token: String? = null
    var openid: String? = null
    var unionid: String? = null
    var errcode = 0
}
