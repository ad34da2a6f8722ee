/*
 * Holds one nullable DataBean of headPortrait, indexPic, videoUrl and name strings plus an int
 * score defaulting to 0.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class HisVoiceBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var headPortrait: String? = null
        var indexPic: String? = null
        var videoUrl: String? = null
        var name: String? = null
        var score = 0
    }
}
