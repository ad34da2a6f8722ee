/*
 * Holds a nullable list of entries, each pairing an audioUrl string with a startNode string.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class AudioListBean : BaseBean() {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var audioUrl: String? = null
        var startNode: String? = null
    }
}
