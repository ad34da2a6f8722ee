/*
 * Response model whose nullable data carries an id, a score, an audio URL and a list of index
 * ranges that can be sorted by where they start.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class StudyResultBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var score: Int = 0
        var audioUrl: String? = null
        var redWordList: List<RedWordBean>? = null
    }

    class RedWordBean : Comparable<RedWordBean> {
        var beginIndex: Int = 0
        var endIndex: Int = 0
        /**
         * Orders by beginIndex alone: a range starting at 3 against one at 7 gives -4, so it sorts
         * first; ranges with equal beginIndex compare as equal whatever their endIndex.
         */
        override fun compareTo(other: RedWordBean): Int {
            return this.beginIndex - other.beginIndex
        }
    }
}
