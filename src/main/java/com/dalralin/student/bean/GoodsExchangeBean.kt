/*
 * Wraps a Long data value that reads 0 until it is set.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class GoodsExchangeBean:BaseBean() {

    var data: Long = 0

}
