package com.dalralin.student.widght

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One settings row: a left label, a right value and, when asked for, a check box at the end.
 *
 * The XML attributes are read by name, either unprefixed or in the app namespace:
 * `sLeftTextString` (label), `sRightTextString` (value) and `sRightCheckBoxShow` ("true" shows
 * the check box). String values may be literals or `@string` references.
 */
class SuperTextView : LinearLayout {

    private val leftTextView: TextView
    private val rightTextView: TextView
    private val checkBox: CheckBox

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Without a padding from XML the row gets 16dp at the sides, like a list row.
        if (paddingLeft == 0 && paddingRight == 0) {
            val side = dp(16f)
            setPadding(side, paddingTop, side, paddingBottom)
        }
        if (minimumHeight == 0) {
            minimumHeight = dp(50f)
        }

        leftTextView = TextView(context)
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        leftTextView.setTextColor(Color.rgb(51, 51, 51))
        leftTextView.text = readString(attrs, "sLeftTextString")
        addView(leftTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        rightTextView = TextView(context)
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        rightTextView.setTextColor(Color.rgb(153, 153, 153))
        rightTextView.text = readString(attrs, "sRightTextString")
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        checkBox = CheckBox(context)
        checkBox.visibility = if (readString(attrs, "sRightCheckBoxShow") == "true") View.VISIBLE else View.GONE
        val checkBoxParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        checkBoxParams.leftMargin = dp(8f)
        addView(checkBox, checkBoxParams)
    }

    fun setRightString(rightString: String?) {
        rightTextView.text = rightString
    }

    /**
     * Sets the check box; a listener already attached hears the change.
     */
    fun setCbChecked(isChecked: Boolean) {
        checkBox.isChecked = isChecked
    }

    fun setOnSuperTextViewCheckedChangedListener(listener: OnSuperCheckedChangedListener) {
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onCheckedChanged(buttonView, isChecked)
        }
    }

    /**
     * Looks the attribute up in the app namespace first, then without a namespace. A resource
     * reference is resolved to its string.
     */
    private fun readString(attrs: AttributeSet?, name: String): String? {
        if (attrs == null) {
            return null
        }
        for (namespace in arrayOf(APP_NAMESPACE, null)) {
            val resId = attrs.getAttributeResourceValue(namespace, name, 0)
            if (resId != 0) {
                return context.getString(resId)
            }
            val value = attrs.getAttributeValue(namespace, name)
            if (value != null) {
                return value
            }
        }
        return null
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    abstract class OnSuperCheckedChangedListener {
        abstract fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
    }

    companion object {
        private const val APP_NAMESPACE = "http://schemas.android.com/apk/res-auto"
    }
}
