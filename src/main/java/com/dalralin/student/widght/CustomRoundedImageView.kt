package com.dalralin.student.widght

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.makeramen.roundedimageview.RoundedImageView

/**
 * RoundedImageView that outlines areas over its image. Each area is a map with the keys
 * "top", "left", "right" and "bottom" in view pixels; a map missing a key is skipped.
 */
class CustomRoundedImageView : RoundedImageView {

    private val areas = ArrayList<Map<String, Float>>()
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        areaPaint.style = Paint.Style.STROKE
        areaPaint.color = Color.parseColor("#2BC800")
        areaPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
    }

    /**
     * Replaces the outlined areas with these.
     */
    fun setAreas(areas: List<Map<String, Float>>) {
        this.areas.clear()
        this.areas.addAll(areas)
        invalidate()
    }

    fun clearArea() {
        areas.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (area in areas) {
            val left = area["left"] ?: continue
            val top = area["top"] ?: continue
            val right = area["right"] ?: continue
            val bottom = area["bottom"] ?: continue
            canvas.drawRect(left, top, right, bottom, areaPaint)
        }
    }
}
