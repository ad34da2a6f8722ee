/*
 * Adds a clear icon to an EditText by swapping its right compound drawable. updateClearIcon alone
 * decides which right drawable shows, and it runs on creation, after every text change and on
 * every focus change. onTouchEvent clears the text only while the icon is the drawable on display.
 * The icon is a small Drawable drawn in code.
 */
package com.dalralin.student.widght

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.EditText

/**
 * EditText with a clear icon at its right end while it has focus and holds text. A tap that lifts
 * on the icon empties the field. A right drawable set in XML shows whenever the icon does not.
 */
class ClearEditText : EditText {

    /**
     * An 18dp square, converted to pixels and truncated to whole pixels.
     */
    private val clearDrawable: Drawable = ClearDrawable(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
    )
    /**
     * Property initializers run after the superclass constructor, so this captures, once and
     * before any swap, the right drawable already applied from XML attributes.
     */
    private val xmlRightDrawable: Drawable? = compoundDrawables[2]

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after both properties above are set, so the first updateClearIcon call has both
     * drawables to choose from.
     */
    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        // setCompoundDrawables uses each drawable's existing bounds, and ClearDrawable sets its
        // own in init. The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearDrawable else xmlRightDrawable, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The identity check lets taps on the XML drawable fall through to normal handling.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] === clearDrawable) {
            val iconStart = width - totalPaddingRight
            // The hit zone runs from the start of the right compound area to the inner edge of the
            // right padding. For example, width 600, paddingRight 20 and totalPaddingRight 74 make
            // taps with x from 526 to 580 count.
            if (event.x >= iconStart && event.x <= width - paddingRight) {
                // Clearing fires afterTextChanged, which hides the icon again.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Grey circle with a white cross, drawn in code so the view needs no resources.
     */
    private class ClearDrawable(private val size: Int) : Drawable() {
        private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCCCCC") }
        private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = size / 10f
        }

        init {
            setBounds(0, 0, size, size)
        }

        override fun draw(canvas: Canvas) {
            val area: Rect = bounds
            val cx = area.exactCenterX()
            val cy = area.exactCenterY()
            // The radius is half the shorter side and each cross arm reaches 0.4 of it. At size 36
            // this gives radius 18, arms of 7.2 and a stroke of 3.6.
            val radius = minOf(area.width(), area.height()) / 2f
            canvas.drawCircle(cx, cy, radius, circlePaint)
            val arm = radius * 0.4f
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint)
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint)
        }

        override fun getIntrinsicWidth(): Int = size

        override fun getIntrinsicHeight(): Int = size

        override fun setAlpha(alpha: Int) {
            // Alpha goes to both paints so the circle and cross fade together.
            circlePaint.alpha = alpha
            crossPaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            circlePaint.colorFilter = colorFilter
            crossPaint.colorFilter = colorFilter
        }

        /**
         * Reported as TRANSLUCENT because the corners outside the circle are see-through.
         */
        @Suppress("OverridingDeprecatedMember")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
