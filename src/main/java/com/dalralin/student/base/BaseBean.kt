/*
 * Serializable holder of an integer code and a message; apiMsg returns an empty string when the
 * message is null.
 */
package com.dalralin.student.base

import java.io.Serializable

open class BaseBean : Serializable {
    private var code: Int = 0
    private var msg: String?=null

    val apiCode: Int
        get() = code

    fun setCode(code: Int) {
        this.code = code
    }

    val  apiMsg:String
        get(){
            return if(msg==null) "" else msg !!
        }
}
