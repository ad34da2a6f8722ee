/*
 * Response model extending BaseBean; its data, typed ResultBean, has the same token, profile and
 * flag fields as SwitchStudentBean's data plus a name.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class ThirdLoginBean : BaseBean() {
    var data: ResultBean? = null

    class ResultBean {
        var isBind = 0
        var birthday: String? = null
        var isConfig = 0
        var token: String? = null
        var sex = 0
        var headPortrait: String? = null
        var name: String? = null

    }
}
