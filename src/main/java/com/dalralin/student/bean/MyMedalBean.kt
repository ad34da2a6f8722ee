/*
 * Holds a list of entries, each with type, level and isConfirm integers, plus an extra object
 * carrying headPortrait.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyMedalBean : BaseBean() {
    var data: List<DataBean>? = null
    var extra: ExtraBean? = null

    class DataBean {
        var type = 0
        var level = 0
        var isConfirm = 0
    }

    class ExtraBean {
        var headPortrait: String? = null
    }
}
