/*
 * Wraps an optional DataBean with an id, a score, share and audio URLs, and child lessons, each a
 * picture URL with a page-turn time.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SubmitFollowReadingBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var score = 0
        var shareUrl: String? = null
        var audioUrl: String? = null
        var childLessonList: List<ChildLessonListBean>? = null

        class ChildLessonListBean {
            var picUrl: String? = null
            var turnPageTime: String? = null
        }
    }
}
