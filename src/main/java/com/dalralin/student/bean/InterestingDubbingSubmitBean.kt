/*
 * Holds a submitted dubbing's result: a long id, an int score and nullable shareUrl and videoUrl
 * strings.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class InterestingDubbingSubmitBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var score = 0
        var shareUrl: String? = null
        var videoUrl: String? = null
    }
}
