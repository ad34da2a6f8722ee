/*
 * Resets a forgotten password in two steps: the user requests an SMS code for a mobile number,
 * then submits that number with the code and a new password. Button clicks go to the presenter
 * (sendCode, verify, getForgetPassword), and the presenter calls back the same-named View methods
 * here. The sendCode callback starts a 60-second countdown that blocks further code requests. The
 * verify callback checks the fields again and sends the hashed password. The fields
 * enableToGetSMS, count and countDownTimer carry the countdown state between the click handler and
 * the timer callbacks.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IForgetPasswordContract
import com.dalralin.student.presenter.ForgetPasswordPresenter
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.ToastUtil

import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPasswordActivity : BaseActivity<ForgetPasswordPresenter>(), IForgetPasswordContract.View {

    // Seconds shown on the code button; decremented on each tick and reset to 60 in onFinish.
    private var count = 60
    // Assigned only in the btn_code branch, before it is read there.
    private lateinit var mobile: String
    private var countDownTimer: CountDownTimer? = null
    // Gates the code button: false from the first tick until onFinish sets it back to true.
    private var enableToGetSMS: Boolean = true
    private var code: String? = null
    override fun initPresenter(): ForgetPasswordPresenter {
        return ForgetPasswordPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape, phones to portrait.
        requestedOrientation = if (isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return false
    }

    private fun initClick() {
        // Both buttons use this activity as their listener; their ids are matched in
        // onNotManyClick.
        btn_code.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        //监听手机号码
        edt_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Whitespace-only input keeps the code button disabled.
                btn_code.isEnabled = s.trim().isNotEmpty()
            }
        })
        //密码可见性监听
        cb_repeat_pwd.setOnCheckedChangeListener { button, b ->
            if (b) {
                edit_new_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                edit_new_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        edit_new_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // All three fields must be non-empty, but this is only re-evaluated when the
                // password text changes, so editing the mobile or code fields later does not
                // update it.
                btn_commit.isEnabled = edt_mobile.text.isNotEmpty()
                        && edt_code.text.isNotEmpty()
                        && edit_new_pwd.text.isNotEmpty()
            }
        })
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "忘记密码"
        tvTitle.visibility = View.VISIBLE
        if (isPad()) {
            toolbar.fitsSystemWindows = true
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
            initToolbarNavTransparent(toolbar)
        } else {
            toolbar.fitsSystemWindows = false
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor))
            initToolbarNav(toolbar)
        }

        // Sets the starting state, because the watcher only fires on later edits.
        btn_code.isEnabled = edt_mobile.text.toString().trim().isNotEmpty()
    }

    override fun onTranslucentStatus(): Boolean {
        return isPad()
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            //获取验证码
            R.id.btn_code -> {
                // While the countdown runs, clicks are ignored without any message.
                if (enableToGetSMS) {
                    // Taken untrimmed here, while the commit branch trims it.
                    mobile = edt_mobile.text.toString()
                    if (mobile.isEmpty()) {
                        ToastUtil.showShortToast(this, "请输入手机号")
                        return
                    }
                    if (CommonUtils.isMobileNum(mobile)) {
                        presenter.sendCode(mobile)
                    } else {
                        ToastUtil.showShortToast(this, "输入的手机号不正确")
                    }
                }
            }
            //验证
            R.id.btn_commit -> {

                val mobile = edt_mobile.text.toString().trim()
                val code = edt_code.text.toString().trim()

                // Checks run in order, and only the first failure is shown.
                when {
                    mobile.isEmpty() -> showToast("请输入手机号码")
                    code.isEmpty() -> showToast("请输入验证码")
                    else -> presenter.verify(mobile, code)
                }
            }
        }
    }


    /**
     * 设置计时器
     */
    private fun setCountDownTimer() {
        // The timer lasts 60000 ms with 1000 ms ticks; since count starts at 60, the first tick
        // shows 59.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                count--
                btn_code.text = resources.getString(R.string.yzm, count)
                btn_code.setTextColor(ContextCompat.getColor(this@ForgetPasswordActivity, R.color.white))
                btn_code.setBackgroundResource(R.drawable.icon_xiao_gray)
                // Cleared on a tick rather than at the click, so requests stay blocked until
                // onFinish.
                if (enableToGetSMS) {
                    enableToGetSMS = false
                }
            }

            override fun onFinish() {
                btn_code.text = "获取验证码"
                btn_code.setTextColor(Color.parseColor("#ffffff"))
                btn_code.setBackgroundResource(R.drawable.button_yzm_selector)
                // Nulling it makes the next sendCode callback build a new timer.
                countDownTimer = null
                enableToGetSMS = true
                count = 60
            }

        }
    }

    // Called after the presenter has requested the code; an existing timer is restarted rather
    // than recreated.
    override fun sendCode() {
        if (countDownTimer == null) {
            this.setCountDownTimer()
        }
        countDownTimer?.start()

    }

    // Runs after the code is verified; it re-checks the mobile number and passes only the MD5 of
    // the trimmed password.
    override fun verify() {
        val mobile = edt_mobile.text.toString().trim()
        val newPwd = edit_new_pwd.text.toString().trim()
        when {
            mobile.isEmpty() -> showToast("手机号不能为空")
            !CommonUtils.isMobileNum(mobile) -> showToast("输入的手机号不正确")
            newPwd.isEmpty() -> showToast("密码不能为空")
            else -> {
                presenter.getForgetPassword(mobile, CommonUtils.md5(newPwd))
            }
        }
    }

    override fun onForgetPassword() {
        showToast("密码重置成功")
        finishActivity(this)
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from updating the views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)

    }

    //TODO --初始化数据--
    private fun initData() {
    }

}
