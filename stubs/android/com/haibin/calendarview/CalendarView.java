// A small stand-in for the haibin CalendarView library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the month of today (a row of weekday names over 6 x 7 days, weeks starting on Sunday) with
 * today selected. A tap on a day of that month selects it and reports onCalendarSelect(day, true);
 * a tap on a day of the neighbouring months reports onCalendarOutOfRange(day). The days are drawn
 * by the MonthView subclass named in the layout attribute app:month_view (a class name with a
 * (Context) constructor), or by a plain one.
 */
public class CalendarView extends LinearLayout {

    private static final String TAG = "CalendarView";
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    /** Told about taps on days. */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final Calendar mToday = new Calendar();
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private MonthView mMonthView;
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday.setYear(now.get(java.util.Calendar.YEAR));
        mToday.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        mToday.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        mToday.setWeek(now.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        mToday.setCurrentDay(true);
        mToday.setCurrentMonth(true);

        mMonthView = newMonthView(context, monthViewClass(attrs));
        mMonthView.mCalendarView = this;
        mMonthView.mItems = monthDays();
        mMonthView.mSchemes = mSchemes;
        mMonthView.mSelected = mToday;
        addView(new WeekBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The value of app:month_view, found by name whatever namespace the compiled layout gives it. */
    private static String monthViewClass(AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        String value = attrs.getAttributeValue(RES_AUTO, "month_view");
        for (int i = 0; value == null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("month_view".equals(name) || (name != null && name.endsWith(":month_view"))) {
                value = attrs.getAttributeValue(i);
            }
        }
        return value;
    }

    private static MonthView newMonthView(Context context, String className) {
        if (className != null && !className.isEmpty()) {
            if (className.startsWith(".")) {
                className = context.getPackageName() + className;
            }
            try {
                return (MonthView) Class.forName(className, true, context.getClassLoader())
                        .getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "cannot use month_view " + className + ", drawing the plain one", e);
            }
        }
        return new DefaultMonthView(context);
    }

    /** The 42 days shown: today's month with the end of the one before and the start of the one after. */
    private List<Calendar> monthDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mToday.getYear(), mToday.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
            day.setCurrentDay(day.isSameDay(mToday));
            day.setCurrentMonth(day.getYear() == mToday.getYear() && day.getMonth() == mToday.getMonth());
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /** Marks these days (keyed by Calendar.toString()) as having a scheme. */
    public void addSchemeDate(Map<String, Calendar> schemes) {
        if (schemes == null) {
            return;
        }
        mSchemes.putAll(schemes);
        mMonthView.invalidate();
    }

    /** Disabled, taps on days do nothing. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mMonthView.setEnabled(enabled);
    }

    void onDayTapped(Calendar day) {
        if (!day.isCurrentMonth()) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(day);
            }
            return;
        }
        mMonthView.mSelected = day;
        mMonthView.invalidate();
        if (mListener != null) {
            mListener.onCalendarSelect(day, true);
        }
    }

    /** The weekday names over the days, Sunday first, in the device's language. */
    private static final class WeekBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] mNames = DateFormatSymbols.getInstance().getShortWeekdays();
        private final int mHeight;

        WeekBar(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(0xFF999999);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baseLine = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mNames[java.util.Calendar.SUNDAY + i], cellWidth * i + cellWidth / 2f, baseLine, mPaint);
            }
        }
    }
}
