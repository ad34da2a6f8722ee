/*
 * Wraps an optional DataBean of an id and a score, both 0 by default.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SharpenEarBookNextPageBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var score = 0
    }
}
