package com.dalralin.student.base

import android.content.Context

/**
 * What a presenter may call: toasts, a possibly null context, error messages.
 */
interface BaseView {
    fun showToast(any: String)
    fun getViewContext(): Context?
    fun onError(msg: String)
}
