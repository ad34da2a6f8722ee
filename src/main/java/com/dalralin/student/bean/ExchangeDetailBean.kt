/*
 * Holds one exchange detail in a nullable DataBean: goodsType, state, cardType and totalAmount are
 * ints defaulting to 0, the other fields nullable strings.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class ExchangeDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var goodsType = 0
        var goodsName: String? = null
        var state = 0
        var orderNoUrl: String? = null
        var cardType = 0
        var discountPrice: String? = null
        var picUrl: String? = null
        var addTime: String? = null
        var totalAmount = 0
    }
}
