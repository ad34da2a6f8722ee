/*
 * Pairs a required title with a float value; the single constructor sets both, so the 0f default
 * is always replaced.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

/**
 * 能力图Modle
 */
class AbilityModel : BaseBean {

    var title: String
    var value:Float=0f

    constructor(title: String, value: Float) : super() {
        this.title = title
        this.value = value
    }
}
