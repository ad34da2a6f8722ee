/*
 * Response model extending BaseBean whose nullable data holds a token, profile strings, sex and
 * the two integer flags isBind and isConfig.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SwitchStudentBean : BaseBean() {
    var data: DataBean? = null


    class DataBean {
        var birthday: String? = null
        var headPortrait: String? = null
        var isBind = 0
        var isConfig = 0
        var sex = 0
        var token: String? = null
    }
}
