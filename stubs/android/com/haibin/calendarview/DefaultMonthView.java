// A small stand-in for the haibin CalendarView library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The month view a CalendarView uses when its layout names none: a circle for the selected day, a dot for a scheme. */
final class DefaultMonthView extends MonthView {

    private final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    DefaultMonthView(Context context) {
        super(context);
        mSchemePaint.setColor(0xFFFF4444);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) * 0.4f;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? mSelectTextPaint
                : calendar.isCurrentDay() ? mCurDayTextPaint
                : !calendar.isCurrentMonth() ? mOtherMonthTextPaint
                : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
