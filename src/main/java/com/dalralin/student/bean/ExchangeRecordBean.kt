/*
 * Wraps a paged list of exchange records: an int pages and nullable records, each with a long id,
 * picUrl, goodsName, addTime, and int totalAmount, goodsType and state.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class ExchangeRecordBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var picUrl: String? = null
            var goodsName: String? = null
            var addTime: String? = null
            var totalAmount = 0
            var goodsType = 0
            var state = 0
        }
    }
}
