/*
 * Runs the daily sign-in screen, built on a calendar that marks the days already signed this
 * month. On start and on every resume the presenter is asked for the sign list of the user's
 * class, and getSignList fills the counters, reward texts and calendar marks from the answer. It
 * also decides whether the sign-in button is enabled. The button never signs in directly: it opens
 * a dialog that sends the user to a dubbing or follow-reading screen, chosen by signType.
 * Scrolling fades the toolbar and status-bar spacer from clear to white and switches the title,
 * rules text and icon from white to dark.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.PointRulesBean
import com.dalralin.student.bean.SignInBean
import com.dalralin.student.contract.ISignInContract
import com.dalralin.student.presenter.SignInPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.pad.activity.InterestingDubbingPadActivity
import com.dalralin.student.widght.CustomScrollView
import kotlinx.android.synthetic.main.activity_sign_in.*

/**
 * 签到
 */
class SignInActivity : BaseActivity<SignInPresenter>(), ISignInContract.View {

    override fun initPresenter(): SignInPresenter = SignInPresenter(this)

    // Latest sign data from the presenter, null until the first response; the click handler reads
    // its signType to pick the task.
    private var item: SignInBean.DataBean? = null

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        getPresenter().getSignList(UserConfig.getClassId())
    }


    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day

        return calendar
    }

    // Tablets are locked to landscape and phones to portrait.
    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Reloads on every resume, so returning from the dubbing or reading screen refreshes the
    // signed state.
    override fun onResume() {
        super.onResume()
        initData()
    }

    // Alpha of the toolbar and spacer backgrounds, kept within 0..255 by the scroll listener.
    var scrollY = 0
    // Day-of-month numbers signed in the shown month, rebuilt by getSignList; holds only day
    // numbers, with no month or year.
    private val list: MutableList<Int> = arrayListOf()
    // Current text colour of the title and rules text. These start at 51, but initView paints
    // white before any scroll happens.
    var red = 51//r
    var green = 51//g
    var blue = 51//b
    // Icon drawn to the left of the rules text, swapped with the colour as the page scrolls.
    var resId=R.drawable.icon_jf
    private fun initClick() {
        btn_sign_in.setOnClickListener(this)
        tv_point_rules.setOnClickListener(this)
        csv.setOnScrollListener(object : CustomScrollView.OnScrollListener {
            override fun onScroll(
                scrollX: Int,
                scrollY: Int,
                oldX: Int,
                oldY: Int
            ) {
                print("=========>>>>>>>$scrollY")
                // At 255 or more the bar is fully opaque white, so the text turns dark grey
                // (51,51,51) and the icon turns black; the offset is clamped at 255.
                if (scrollY >= 255) {
                    this@SignInActivity.scrollY = 255
                    red = 51
                    green = 51
                    blue = 51
                    resId = R.drawable.icon_jf_black
                    initToolbarNav(toolbar)
                } else if (scrollY !in 0..254) {
                    resId = R.drawable.icon_jf
                    initToolbarNavWhite(toolbar)
                    this@SignInActivity.scrollY = 0
                    red = 255
                    green = 255
                    blue = 255
                } else {
                    // Between the limits the offset is used directly as the alpha. For example,
                    // scrolling 100 px gives a white background at alpha 100/255 while the text
                    // stays white.
                    this@SignInActivity.scrollY = scrollY
                    red = 255
                    green = 255
                    blue = 255
                    resId = R.drawable.icon_jf
                    initToolbarNavWhite(toolbar)
                }
                tvTitle.setTextColor(Color.argb(255, red, green, blue))
                tv_point_rules.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this@SignInActivity,
                        resId
                    ), null, null, null
                )
                tv_point_rules.setTextColor(Color.argb(255, red, green, blue))
                // view_1 takes the same alpha as the toolbar, so the status-bar area fades
                // together with the bar.
                view_1.setBackgroundColor(Color.argb(this@SignInActivity.scrollY, 255, 255, 255))
                toolbar.setBackgroundColor(Color.argb(this@SignInActivity.scrollY, 255, 255, 255))
            }
        })
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                showToast(String.format("%s : OutOfRange", calendar))
            }

            // Only today's cell can enable the button, and only if today's day number is not in
            // list. Choosing any other day disables it without changing its text.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
               if (calendar.isCurrentDay){
                   if (list.contains(calendar.day)){
                       btn_sign_in.isEnabled=false
                       btn_sign_in.text = "已签到"
                   }else{
                       btn_sign_in.isEnabled=true
                       btn_sign_in.text = "点击签到"
                   }
               }else{
                   btn_sign_in.isEnabled=false
               }
            }
        })
    }

    // Sets up the transparent header with white text, ready for the scroll fade.
    private fun initView() {
        addActivity(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text = "每日签到"
        tvTitle.visibility = View.VISIBLE
        tv_point_rules.visibility = View.VISIBLE
        tv_point_rules.text = "小红花规则"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)
        // Sizes view_1 to the status bar height, so it acts as the coloured strip behind the
        // status bar.
        val layoutParams1 =
            view_1.layoutParams as LinearLayout.LayoutParams
        layoutParams1.height = DensityUtil.getStatusBarHeight(this)
        view_1.layoutParams = layoutParams1
        view_1.visibility = View.VISIBLE
        tvTitle.setTextColor(Color.argb(255, 255, 255, 255))
        view_1.setBackgroundColor(Color.argb(0, 255, 255, 255))
        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255))
        // Disables the calendar view itself.
        calendarView.setEnabled(false)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_sign_in -> {
                // Defaults to the follow-reading message when no data has arrived. signType 0
                // means dubbing, and any other value means follow reading.
                var notice = "签到需完成一次教材跟读"
                if (item != null) {
                    if (item!!.signType == 0) {
                        notice = "签到需完成一次趣配音"
                    } else {
                        notice = "签到需完成一次教材跟读"
                    }
                }
                DialogUtils.getInstance()
                    .getNoTitleSureDialog(this, notice, "取消", "立即前往",
                        object : DialogUtils.ChoiceCallBack {
                            // The callback ignores value and index and opens the screen matching
                            // the current item. A null item falls back to FollowReadingActivity.
                            override fun onCallBack(value: String?, index: Int) {
                                if (item != null && item!!.signType == 0) {
                                    // Tablets open the pad dubbing screen with source 1; phones
                                    // use the phone screen with source 2.
                                    if (isPad()) {
                                        startActivity(
                                            Intent(
                                                this@SignInActivity,
                                                InterestingDubbingPadActivity::class.java
                                            ).putExtra("source", 1)
                                        )
                                    } else {
                                        startActivity(
                                            Intent(
                                                this@SignInActivity,
                                                InterestingDubbingActivity::class.java
                                            ).putExtra("source", 2)
                                        )
                                    }
                                } else {
                                    startActivity(
                                        Intent(
                                            this@SignInActivity,
                                            FollowReadingActivity::class.java
                                        ).putExtra("source", 2)
                                    )
                                }
                            }
                        }).show()
            }
            R.id.tv_point_rules -> {
                getPresenter().getPointRule()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    // An empty rule list shows a toast instead of an empty dialog.
    override fun getPointRule(result: MutableList<PointRulesBean.DataBean>) {
        if (result.isNotEmpty()) {
            DialogUtils.getInstance()
                .getPointRulesDialog(this, result)
                .show()
        } else {
            showToast("当前无小红花规则")
        }
    }

    // Uses the calendar's current year and month, not anything in result. This means the marks
    // always land on the month the calendar is showing today.
    override fun getSignList(result: SignInBean.DataBean) {
        item = result
        val year = calendarView.curYear
        val month = calendarView.curMonth
        val map = HashMap<String, Calendar>()
        tv_month.text = getMonth(month)
        tv_count.text = "${result.signCount}/${result.totalCount}"
        // On API 24 and above the two-argument fromHtml is used with flag 0 (legacy mode); older
        // devices fall back to the one-argument form. The reward count is shown in red.
        val htmlText: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml("每日签到奖励：<font color = '#FF4444'>${result.daySign}</font>朵小红花", 0)
            } else {
                Html.fromHtml("每日签到奖励：<font color = '#FF4444'>${result.daySign}</font>朵小红花")
            }
        tv_sign_num.text = htmlText
        val htmlText1: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml("本月全勤奖励：<font color = '#FF4444'>${result.monthSign}</font>朵小红花", 0)
            } else {
                Html.fromHtml("本月全勤奖励：<font color = '#FF4444'>${result.monthSign}</font>朵小红花")
            }
        tv_sign_count.text = htmlText1
        // When signList is null, list, the calendar marks, the button and the notice all keep
        // their previous state.
        val itemList = result.signList
        if (itemList != null) {
            list.clear()
            for (item in itemList) {
                // Only entries with isSign == 1 count as signed.
                if (item.isSign == 1) {
                    list.add(item.day)
                    // Scheme dates are keyed by the Calendar's string form, and the map holds only
                    // signed days.
                    map[getSchemeCalendar(year, month, item.day).toString()] =
                        getSchemeCalendar(year, month, item.day)
                }
            }
            calendarView.addSchemeDate(map)
            // A signed day matching today disables the button, shows the signed notice and sets
            // the progress to 1/1. Otherwise the progress is 0/1 and the button is enabled.
            if (list.contains(calendarView.curDay)) {
                btn_sign_in.isEnabled=false
                btn_sign_in.text = "已签到"
                tv_sign_notice.visibility = View.VISIBLE
                if (result.signType == 0) {
                    tv_notice.text = "每日签到需进行趣配音1/1"
                } else {
                    tv_notice.text = "每日签到需进行教材跟读1/1"
                }
            } else {
                tv_sign_notice.visibility = View.GONE
                if (result.signType == 0) {
                    tv_notice.text = "每日签到需进行趣配音0/1"
                } else {
                    tv_notice.text = "每日签到需进行教材跟读0/1"
                }
                btn_sign_in.isEnabled=true
                btn_sign_in.text = "点击签到"
            }
        }
    }

    // Maps 1–11 to Chinese month names. Every other value falls to else, so 12 and out-of-range
    // values such as 0 or 13 all return 十二月.
    private fun getMonth(month: Int): String {
        return when (month) {
            1 -> {
                "一月"
            }
            2 -> {
                "二月"
            }
            3 -> {
                "三月"
            }
            4 -> {
                "四月"
            }
            5 -> {
                "五月"
            }
            6 -> {
                "六月"
            }
            7 -> {
                "七月"
            }
            8 -> {
                "八月"
            }
            9 -> {
                "九月"
            }
            10 -> {
                "十月"
            }
            11 -> {
                "十一月"
            }
            else -> {
                "十二月"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign_in

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

}
