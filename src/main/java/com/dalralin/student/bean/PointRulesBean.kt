/*
 * Lists rule entries, each with a name and nullable integralNum and getLimit integers.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class PointRulesBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var name: String? = null
        var integralNum: Int? = null
        var getLimit: Int? = null
    }
}
