/*
 * Holds one page of circle posts: a page count and records, each with its type, picture, a name
 * and portrait, text, time, comment and like counts, the like flag and names of students who liked
 * it.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class StudyCircleBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            /**
             * 0 is a horizontal image.
             */
            var type = 0
            var picUrl: String? = null
            var name: String? = null
            var headPortrait: String? = null
            var content: String? = null
            var addTime: String? = null
            var commentCount = 0
            var likeCount = 0
            var isLike = 0
            var likeStudentList: MutableList<String>? = null
        }
    }
}
