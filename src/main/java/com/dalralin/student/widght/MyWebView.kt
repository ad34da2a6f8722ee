package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's WebView (android.webkit); pages are set up by the activity that shows it.
 */
class MyWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
