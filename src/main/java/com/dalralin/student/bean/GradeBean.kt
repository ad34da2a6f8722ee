/*
 * Holds a nullable list of grades, each a long id and a nullable name.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class GradeBean : BaseBean() {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: Long = 0
        var name: String? = null
    }
}
