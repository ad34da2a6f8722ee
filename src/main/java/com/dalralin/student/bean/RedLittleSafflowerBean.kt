/*
 * Models a paged list of point records, with a flowerCount total carried separately in extra and
 * not computed from the records.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class RedLittleSafflowerBean : BaseBean() {
    var data: DataBean? = null
    var extra: ExtraBean? = null

    class DataBean {
        var total = 0
        var size = 0
        var current = 0
        var pages = 0
        var records: List<RecordsBean>? = null

        class RecordsBean {
            var id: String? = null
            var recordType = 0
            var introduction: String? = null
            var integralNum = 0
            var addTime: String? = null
        }
    }

    class ExtraBean {
        /**
         * Sits outside the paged data, so it does not change with the page shown.
         */
        var flowerCount = 0
    }
}
