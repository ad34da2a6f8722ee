/*
 * Wraps a paged payload: an int pages, default 0, and a nullable records list whose entries carry
 * a long id, name and coverPicUrl.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class BreakThroughBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var name: String? = null
            var coverPicUrl: String? = null
        }
    }
}
