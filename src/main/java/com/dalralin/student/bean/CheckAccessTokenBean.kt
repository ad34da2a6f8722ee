/*
 * Carries an int errcode, 0 until set, and a nullable errmsg string.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class CheckAccessTokenBean : BaseBean() {
    var errcode = 0
    var errmsg: String? = null
}
