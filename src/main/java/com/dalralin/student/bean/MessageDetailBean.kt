package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MessageDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * 2 is a reward of points, 3 a teacher's notice.
         */
        var type = 0
        var addTime: String? = null
        var content: String? = null
    }
}
