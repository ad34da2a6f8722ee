package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class FlowersCountBean : BaseBean() {

    /**
     * Defaults to 0 when the response omits data.
     */
    var data: Int = 0
}
