/*
 * onMeasure and onLayout walk the visible children in the same order, each running its own
 * wrapping test. onMeasure adds up row heights plus spacing for the height and keeps the widest
 * row for a wrap-content width. onLayout moves an x,y cursor inside the padding and places each
 * child at its measured size.
 */
package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right and starts a new row when the next child no longer fits
 * the width. Children are 8dp apart in both directions; gone children take no space.
 */
class WarpLinearLayout : ViewGroup {

    /**
     * Computed once at construction from the display density and truncated to whole pixels, for
     * example 8dp at density 2.75 gives 22px; it serves as both the horizontal and the vertical
     * gap.
     */
    private val spacing: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
    ).toInt()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Without a width limit the room is Int.MAX_VALUE, so in practice every child stays on one
        // row.
        val available = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight

        var rowWidth = 0
        var rowHeight = 0
        var widest = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            // Each child is measured against this view's own specs less its padding. The measured
            // size taken here is the size onLayout later gives the child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Example with 300px of room and 8px spacing: widths 120, 120 and 100 give 120, then
            // 248, then 356 > 300, so the third child opens a second row. The widest row so far is
            // 248 and the height adds the first row plus 8. The rowWidth > 0 test puts a child
            // wider than the room on a row of its own instead of leaving an empty row.
            if (rowWidth > 0 && rowWidth + spacing + childWidth > available) {
                widest = maxOf(widest, rowWidth)
                totalHeight += rowHeight + spacing
                rowWidth = childWidth
                rowHeight = childHeight
            } else {
                rowWidth += if (rowWidth > 0) spacing + childWidth else childWidth
                rowHeight = maxOf(rowHeight, childHeight)
            }
        }
        // The last row is never closed inside the loop, so it is added here with no trailing
        // spacing. With no visible children the height is just the padding.
        widest = maxOf(widest, rowWidth)
        totalHeight += rowHeight

        // An exact width is kept as given; otherwise resolveSize limits widest plus padding to an
        // AT_MOST size.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize
        else resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // l..r are in parent coordinates, so the inner right edge is the width minus the right
        // padding in this view's own coordinates.
        val right = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // The x > paddingLeft test keeps an oversized child at the start of the current row
            // rather than wrapping before it.
            if (x > paddingLeft && x + childWidth > right) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(x, y, x + childWidth, y + childHeight)
            // The spacing is added after every child, so the next wrap test already counts the
            // gap.
            x += childWidth + spacing
            rowHeight = maxOf(rowHeight, childHeight)
        }
    }
}
