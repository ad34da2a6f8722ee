/*
 * Shows a calendar under header labels for the month, the date and the weekday, and refreshes the
 * date and weekday when the user picks a day. The presenter comes from initPresenter, and
 * initActivity fills the labels and then registers the selection listener. The weekday is found
 * two ways: getWeekOfDate reads java.util.Calendar for the first display, and getWeek maps the
 * calendar library's week field on each selection. Both map index 0 to 周日.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat

import com.haibin.calendarview.CalendarView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IClassScheduleContract
import com.dalralin.student.presenter.ClassSchedulePresenter

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_class_schedule.*

@SuppressLint("Registered")
class ClassScheduleActivity : BaseActivity<ClassSchedulePresenter>(), IClassScheduleContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_class_schedule
    }

    override fun initPresenter(): ClassSchedulePresenter {
        return ClassSchedulePresenter(this)
    }

    override fun initActivity() {
        addActivity(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text = "课程表"
        tvTitle.visibility = View.VISIBLE
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))

        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)

        // The month label comes from calendarView.curMonth, turned into text by getMonth.
        tv_month.text = getMonth(calendarView.curMonth)

        val date = "${calendarView.curMonth}月${calendarView.curDay}日"
        tv_date.text = date

        // The first weekday comes from the device clock through getWeekOfDate, not from
        // calendarView.
        tv_week.text = getWeekOfDate(Date())

        initClick()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 gives an index
    // into ss. For example, Wednesday is 4, which becomes 3 and gives 周三.
    fun getWeekOfDate(date: Date): String {
        val ss = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val cal = Calendar.getInstance()
        cal.time = date
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        // Keeps the index from going below 0 before it is used on ss.
        if (w < 0) {
            w = 0
        }
        return ss[w]
    }

    private fun initClick() {
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                // A pick outside the allowed range only shows a toast built from the calendar's
                // string form.
                showToast(String.format("%s : OutOfRange", calendar))
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                // Replaces the date label with the picked month and day, then refreshes the
                // weekday through getWeek.
                tv_date.text = "${calendar.month}月${calendar.day}日"
                getWeek(calendar.week)
            }

        })
    }

    // Expects 0 for Sunday through 6 for Saturday. Any other value leaves tv_week as it was.
    fun getWeek(week: Int) {
        when (week) {
            0 -> {
                tv_week.text = "周日"
            }
            1 -> {
                tv_week.text = "周一"
            }
            2 -> {
                tv_week.text = "周二"
            }
            3 -> {
                tv_week.text = "周三"
            }
            4 -> {
                tv_week.text = "周四"
            }
            5 -> {
                tv_week.text = "周五"
            }
            6 -> {
                tv_week.text = "周六"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity(this) in initActivity.
        finishActivity(this)
    }

    // Months 1 to 11 are matched one by one. Every other value, 12 or anything out of range, falls
    // to the else label.
    private fun getMonth(month: Int): String {
        var month_str: String = ""
        when (month) {
            1 -> { month_str = "一月" }
            2 -> { month_str = "二月" }
            3 -> { month_str = "三月" }
            4 -> { month_str = "四月" }
            5 -> { month_str = "五月" }
            6 -> { month_str = "六月" }
            7 -> { month_str = "七月" }
            8 -> { month_str = "八月" }
            9 -> { month_str = "九月" }
            10 -> { month_str = "十月" }
            11 -> { month_str = "十一月" }
            else -> { month_str = "十二月" }
        }
        return month_str
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }
}
