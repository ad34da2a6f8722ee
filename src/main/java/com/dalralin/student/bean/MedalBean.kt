/*
 * Holds one medal entry; the constructor requires every value, but each copied property is
 * nullable and can be reassigned.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MedalBean(name: String, notice: String, obtained: Int, not_obtained: Int, state: Boolean) : BaseBean() {
    var name: String? = name
    var notice: String? = notice
    var obtained: Int? = obtained
    var not_obtained: Int? = not_obtained
    var state: Boolean? = state
}
