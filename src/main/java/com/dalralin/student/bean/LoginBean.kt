/*
 * Wraps a nullable result of a token, name, portrait and int flags.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class LoginBean : BaseBean() {
    var data: ResultBean? = null

    /**
     * Declared inner, so each ResultBean needs an enclosing LoginBean instance to be created.
     */
    inner class ResultBean {
        var token: String? = null
        var isBind = 0
        var isConfig = 0
        var name: String?=null
        var headPortrait: String?=null
        var sex = 0
    }
}
