/*
 * Forwards the platform scroll callback to one optional listener, after ScrollView has handled it
 * itself. Setting a listener replaces the previous one, and passing null stops the reports.
 */
package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that reports every scroll offset change to one listener.
 */
class CustomScrollView : ScrollView {

    private var onScrollListener: OnScrollListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The l and t values are the new horizontal and vertical scroll offsets, and oldl and oldt
        // are the offsets before the change, passed on unchanged.
        onScrollListener?.onScroll(l, t, oldl, oldt)
    }

    interface OnScrollListener {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
