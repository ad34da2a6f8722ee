/*
 * Draws each day cell of a month grid for the calendar library, which calls onPreviewHook to size
 * the today circle, then onDrawSelected and onDrawText for each cell. Paints, bitmaps and dp sizes
 * are set up once in init and shared by every cell, and several text paint colors are reset on
 * each onDrawText call. A selected day gets a stroke bitmap behind its number, a day with a scheme
 * gets a filled bitmap, and today also gets a circle and a small dot near the cell bottom.
 */
package com.dalralin.student.widght

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.core.content.ContextCompat

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.dalralin.student.R

class CustomMonthView(context: Context) : MonthView(context) {


    private val mTextPaint = Paint()
    private val mPointPaint = Paint()

    private var mSchemeBaseLine = 0f
    private var mRadius: Float = 0f

    private val mCurrentDayPaint = Paint()

    /**
     * Decoded once per view; drawn centred behind the number of a day that has a scheme but is not
     * selected.
     */
    private var bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_green_circle)

    /**
     * Drawn centred for a selected day: from onDrawSelected when the day has a scheme, and again
     * from onDrawText.
     */
    private var mSelectBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_green_stroke)

    private val mSchemeBasicPaint = Paint()

    private var mCircleRadius = 0f

    private var mPadding = 0f

    /**
     * Draws nothing, because onDrawText renders the scheme bitmap and number itself.
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {}

    private var mPointRadius = 0f

    /**
     * Multiplies dp by screen density and adds 0.5, returning a Float that is not truncated; with
     * density 2, 8 dp gives 16.5 px.
     */
    private fun dipToPx(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    // 构造函数
    init {
        //Text Paint
        mTextPaint.textSize = dipToPx(context, 8f)
        mTextPaint.color = -0x1
        mTextPaint.isAntiAlias = true
        mTextPaint.isFakeBoldText = true
        //Scheme Paint
        mSchemeBasicPaint.isAntiAlias = true
        mSchemeBasicPaint.style = Paint.Style.FILL
        mSchemeBasicPaint.textAlign = Paint.Align.CENTER
        mSchemeBasicPaint.isFakeBoldText = true
        mSchemeBasicPaint.color = Color.WHITE
        //Current Day Paint
        mCurrentDayPaint.isAntiAlias = true
        mCurrentDayPaint.style = Paint.Style.FILL
        mCurrentDayPaint.color = -0x151516
        mCurDayTextPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)

        mPointPaint.isAntiAlias = true
        mPointPaint.style = Paint.Style.FILL
        mPointPaint.textAlign = Paint.Align.CENTER
        mPointPaint.color = Color.RED

        // At density 2 these come to 14.5, 3.5 and 4.5 px.
        mCircleRadius = dipToPx(context, 7f)
        mPadding = dipToPx(context, 1.5f)
        mPointRadius = dipToPx(context, 2f)

        val metrics = mSchemeBasicPaint.fontMetrics
        val fontHeight = metrics.bottom - metrics.top
        mSchemeBaseLine = mCircleRadius - metrics.descent + fontHeight / 2 + dipToPx(context, 1f)
    }

    override fun onPreviewHook() {
        // mItemWidth and mItemHeight are Ints, so the division by 11 truncates before the
        // multiply: a 110 px side gives 10 * 5 = 50, and a 100 px side gives 9 * 5 = 45.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5f
    }

    /**
     * Draws the selection bitmap only for days with a scheme and always returns true; a selected
     * day without a scheme gets its bitmap from onDrawText.
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        if (hasScheme) {
            // The offset (mItemWidth - width) / 2 is Int division, so a 101 px cell with a 60 px
            // bitmap puts the bitmap 20 px in.
            canvas.drawBitmap(mSelectBitmap, x.toFloat() + (mItemWidth - mSelectBitmap.width) / 2, y.toFloat() + (mItemHeight - mSelectBitmap.height) / 2, mSelectedPaint)
        }

        return true
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = (x + mItemWidth / 2).toFloat()
        val cy = y + mItemHeight / 2
        val top = mItemHeight / 8
        //当前时间在最上方的时候 日历的显示样样式  begin
        if (calendar.isCurrentDay && !isSelected) {
            // Marks today when it is not selected; the no-scheme branch below can draw a
            // same-radius circle in mSchemeBasicPaint over this one.
            canvas.drawCircle(cx, cy.toFloat(), mRadius, mCurrentDayPaint)
        }
        // Reset on every call, so these colors replace whatever the paints held before.
        mCurMonthTextPaint.color = -0xcccccd
        mOtherMonthTextPaint.color = -0x1e1e1f
        //当前时间在最上方的时候 日历的显示样样式  end
        if (isSelected) {
            mSelectTextPaint.color = ContextCompat.getColor(context, R.color.textColor)
            canvas.drawText(calendar.day.toString(), cx, mTextBaseLine + y.toFloat(), mSelectTextPaint)

            canvas.drawBitmap(mSelectBitmap, x.toFloat() + (mItemWidth - mSelectBitmap.width) / 2, y.toFloat() + (mItemHeight - mSelectBitmap.height) / 2, mSelectedPaint)

        } else if (hasScheme) {


            // Sits 2 dp below the cell centre, unlike the selection bitmap, which is centred
            // exactly.
            canvas.drawBitmap(bitmap, x.toFloat() + (mItemWidth - bitmap.width) / 2, y.toFloat() + (mItemHeight - bitmap.height) / 2 + dipToPx(context, 2f), mSelectedPaint)


            canvas.drawText(calendar.day.toString(), cx, mTextBaseLine + y.toFloat(), if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint)
        } else {
            // Set on every cell that is neither selected nor has a scheme, before the number is
            // drawn.
            mCurDayTextPaint.color = Color.argb(255, 78, 202, 44)
            if (calendar.isCurrentDay) {
                mSchemeBasicPaint.color = Color.WHITE
                canvas.drawCircle(cx, cy.toFloat(), mRadius, mSchemeBasicPaint)
            }
            // Paint priority for the number: today first, then current month, then any other
            // month.
            canvas.drawText(calendar.day.toString(), cx, mTextBaseLine + y,
                    if (calendar.isCurrentDay) mCurDayTextPaint
                    else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
        }
        // Today's dot is drawn whatever branch ran above. At density 2 it sits 3 * 3.5 = 10.5 px
        // above the cell bottom with a 4.5 px radius.
        if (calendar.isCurrentDay) {
            mPointPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
            canvas.drawCircle((x + mItemWidth / 2).toFloat(), y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint)
        }
    }

}
