/*
 * Data is a nullable Int, so an unset value stays null, not 0.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class HomeWorkProgressBean:BaseBean() {

    var data:Int?=null
}
