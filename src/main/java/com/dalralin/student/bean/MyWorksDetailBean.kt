/*
 * Holds one work's details, reusing child lesson entries from StudyCircleDetailBean and listing
 * pairs of original and wrong words.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyWorksDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * A String here, whereas MyWorksBean records use a Long id.
         */
        var id: String? = null
        var name: String? = null
        /**
         * A non-null Int defaulting to 0, unlike the nullable score in MyWorksBean records.
         */
        var score = 0
        var picUrl: String? = null
        var addTime: String? = null
        var mediaUrl: String? = null
        var childLessonList: List<StudyCircleDetailBean.DataBean.ChildLessonListBean>? = null
        var wrongWordList: List<WrongWordListBean>? = null //错误的单词列表

        class WrongWordListBean {
            var originalWord: String? = null//原单词
            var wrongWord: String? = null//错误单词
        }
    }
}
