/*
 * Holds one video entry with a Long id and two nullable strings, videoIndexPic and videoUrl.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SharpenEarVideoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var videoIndexPic: String? = null
        var videoUrl: String? = null
    }
}
