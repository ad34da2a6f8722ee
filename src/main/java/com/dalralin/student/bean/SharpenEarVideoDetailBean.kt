/*
 * Wraps an optional DataBean holding a single nullable video URL.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SharpenEarVideoDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var videoUrl: String? = null
    }
}
