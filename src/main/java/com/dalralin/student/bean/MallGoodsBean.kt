/*
 * Wraps a paged list of goods: an int pages and nullable records, each with id, name, coverPicUrl,
 * int price and sellCount.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MallGoodsBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var name: String? = null
            var coverPicUrl: String? = null
            var price = 0
            var sellCount = 0
            /**
             * 1 is a green card; null or any other value is blue.
             */
            var cardType: Int? = null
            /**
             * A String while price is an Int, so comparing the two needs parsing first.
             */
            var discountPrice: String? = null
        }
    }
}
