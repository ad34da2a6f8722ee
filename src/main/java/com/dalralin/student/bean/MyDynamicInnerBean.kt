/*
 * Wraps a paged list of posts: an int pages and nullable records, each a long id with addTime,
 * content and picUrl strings.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyDynamicInnerBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var addTime: String? = null
            var content: String? = null
            var picUrl: String? = null
        }
    }
}
