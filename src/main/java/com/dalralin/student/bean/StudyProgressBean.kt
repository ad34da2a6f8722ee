/*
 * Wraps an optional DataBean of an id and a number, both 0 by default.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class StudyProgressBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var number = 0
    }
}
