package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * Radio group whose RadioButtons may sit at any depth inside it (RadioGroup only handles direct
 * children). Buttons are found when a child is added, so buttons must already be inside that child,
 * as they are after inflation. Checking one button unchecks the others and reports its id; a
 * button without an id gets a generated one.
 */
class CustomRadioGroup : LinearLayout {

    private var checkedId = View.NO_ID
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * True while the group itself unchecks the previous button, so that change is not handled
     * as a new selection.
     */
    private var protectFromCheckedChange = false

    private val childCheckedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (protectFromCheckedChange || !isChecked) {
            return@OnCheckedChangeListener
        }
        setCheckedId(buttonView.id)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        attachRadioButtons(child)
    }

    private fun attachRadioButtons(view: View) {
        if (view is RadioButton) {
            if (view.id == View.NO_ID) {
                view.id = View.generateViewId()
            }
            view.setOnCheckedChangeListener(childCheckedListener)
            if (view.isChecked) {
                setCheckedId(view.id)
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                attachRadioButtons(view.getChildAt(i))
            }
        }
    }

    private fun setCheckedId(id: Int) {
        if (id == checkedId) {
            return
        }
        val previous = checkedId
        checkedId = id
        if (previous != View.NO_ID) {
            val previousButton = findViewById<View>(previous)
            if (previousButton is RadioButton) {
                protectFromCheckedChange = true
                previousButton.isChecked = false
                protectFromCheckedChange = false
            }
        }
        onCheckedChangeListener?.onCheckedChanged(this, id)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CustomRadioGroup?, checkedId: Int)
    }
}
