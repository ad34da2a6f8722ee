package com.dalralin.student.widght

/**
 * Page loading events of a web page: finished loading, progress, failure with a message.
 */
interface WebLoadedCallback {
    fun onLoad(url: String?)

    fun onProgress()

    fun onFailed(msg: String?)
}
