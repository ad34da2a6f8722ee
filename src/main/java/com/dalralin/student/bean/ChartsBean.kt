/*
 * Holds a nullable list of chart rows, each with nullable headPortrait, name and result strings.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class ChartsBean : BaseBean() {
    var data: MutableList<ChartListBean>? = null

    class ChartListBean {
        var headPortrait: String? = null
        var name: String? = null
        var result: String? = null
    }
}
