/*
 * Extends SmartRefreshLayout with a CustomHeader added as its first child, and passes the header's
 * drag percent on to an optional OnMovingListener.
 */
package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CustomRefreshLayout : SmartRefreshLayout {
    var header: CustomHeader? = null
    var listener: OnMovingListener? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // context!! throws if a null context reaches this constructor.
        header = CustomHeader(context!!)
        header?.layoutParams = params
        header?.setOnMovingListener(object : CustomHeader.OnMovingListener{
            override fun onMoving(percent: Float) {
                // Does nothing until a listener is set.
                listener?.onMoving(percent)
            }
        })
        // Lets the header be pulled to 1.7 times its height.
        setHeaderMaxDragRate(1.7f)
        // Index 0 places the header before any children added later, such as those inflated from
        // XML.
        addView(header, 0)
    }

    fun setOnMovingListener(listener: OnMovingListener){
        this.listener = listener
    }

    interface OnMovingListener {
        fun onMoving(percent: Float)
    }
}
