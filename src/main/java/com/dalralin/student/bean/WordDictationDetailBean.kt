/*
 * Wraps a result with an id, a score and wrong answers, each pairing the expected answer with the
 * one submitted.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class WordDictationDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var score = 0
        var wrongList: MutableList<WrongListBean>? = null

        class WrongListBean {
            var originalAnswer: String? = null
            var submitAnswer: String? = null
        }
    }
}
