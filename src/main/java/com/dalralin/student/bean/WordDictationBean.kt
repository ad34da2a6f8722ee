/*
 * Holds one page of dictation records: a page count plus records, each with a string id, a name
 * and a cover picture URL.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class WordDictationBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            /**
             * A String here, not a Long.
             */
            var id: String? = null
            var name: String? = null
            var coverPicUrl: String? = null
        }
    }
}
