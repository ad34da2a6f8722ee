/*
 * Response model whose data is a nullable list of word entries, each with an id, the word, its
 * chinese text and an audio URL.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class UnitWordBean : BaseBean() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: Long = 0
        var word: String? = null
        var chinese: String? = null
        var audioUrl: String? = null

    }
}
