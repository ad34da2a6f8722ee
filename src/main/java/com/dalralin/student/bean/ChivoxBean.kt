/*
 * Holds one nullable string field, null until set, with no other state.
 */
package com.dalralin.student.bean

class ChivoxBean {
    /** 服务器给的资源地址 */
    var audioUrl: String? = null
}
