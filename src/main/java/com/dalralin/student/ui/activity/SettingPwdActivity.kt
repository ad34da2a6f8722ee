/*
 * Lets the user set and confirm a password, then submits it through SettingPwdPresenter.
 * initActivity sets up the views and listeners and reads the "mobile" intent extra. The finish
 * button enables once both fields are long enough, and its click checks the pair before calling
 * the presenter's register. The presenter then calls back into register(isConfig), which shows a
 * toast, opens the next screen and finishes this activity along with RegisterActivity and
 * LoginActivity.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.MainActivity
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.ISettingPwdContract
import com.dalralin.student.presenter.SettingPwdPresenter
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.ToastUtil

import kotlinx.android.synthetic.main.activity_setting_pwd.*

class SettingPwdActivity: BaseActivity<SettingPwdPresenter>(), ISettingPwdContract.View {
    override fun initPresenter(): SettingPwdPresenter {
        return SettingPwdPresenter(this)
    }

    // initView runs first so the toolbar and the first button state exist before the listeners
    // attach; initData reads the mobile number that the click handler needs later.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Phones are locked to portrait and devices for which isPad returns true are locked to
        // landscape.
        requestedOrientation = if (!isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun initClick() {
        btn_finish.setOnClickListener(this)
        // Each checkbox switches only its own field between plain text and masked text.
        cb_switch_one.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        cb_switch_two.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_repeat_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_repeat_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val repeat_pwd = et_repeat_pwd.text.toString()
                    // The button changes only when the other field, trimmed, already has at least
                    // 6 characters; otherwise it keeps its state. For example, with the repeat
                    // field holding "abc", typing a 7-character password leaves the button as it
                    // was. The typed text s is measured without trimming.
                    if (repeat_pwd.trim().length >= 6) {
                        btn_finish.isEnabled = s.length >= 6
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        et_repeat_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val pwd = et_pwd.text.toString()
                    if (pwd.trim().length >= 6) {
                        btn_finish.isEnabled = s.length >= 6
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    // Both are filled from the fields on each finish click, before any check runs.
    private lateinit var pwd: String
    private lateinit var repeat_pwd: String
    private fun initView() {
        addActivity(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text = "设置密码"
        tvTitle.setVisibility(View.VISIBLE)
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)
        // Here both trimmed lengths must be greater than 6, so a field of exactly 6 characters
        // starts the button disabled until a watcher fires.
        btn_finish.isEnabled = et_pwd.text.toString().trim().length > 6 && et_repeat_pwd.text.toString().trim().length > 6
    }

    private var mobile: String? = null
    private fun initData() {
        // This is null when the extra is absent; the finish click then runs its checks but never
        // calls register.
        mobile = intent.getStringExtra("mobile")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_pwd
    }

    // Checks run in this order: empty password, empty repeat, mismatch, then length. Each failure
    // shows a toast and returns before anything is sent.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_finish -> {
                pwd = et_pwd.text.toString()
                repeat_pwd = et_repeat_pwd.text.toString()
                if (pwd.isEmpty()) {
                    showToast("请输入密码")
                    return
                } else if (repeat_pwd.isEmpty()) {
                    showToast("请再次输入新密码")
                    return
                } else {
                    // The comparison is exact, so a trailing space in one field makes the two
                    // differ.
                    if (pwd != repeat_pwd) {
                        showToast("两次输入的密码不一致")
                        return
                    } else {
                        // Reject passwords outside the 6 to 18 character range
                        if ((6 > pwd.length || 18 < pwd.length) && (6 > repeat_pwd.length || 18 < repeat_pwd.length)) {
                            showToast("输入的密码不合理，请重新输入")
                            return
                        }
                    }
                    mobile?.let {
                        // The presenter gets the result of CommonUtils.md5 on the password, not
                        // the raw text.
                        getPresenter().register(it, CommonUtils.md5(pwd))
                    }

                }
            }
        }
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun register(isConfig: Int) {
        ToastUtil.showShortToast(this, "注册成功")
        // An isConfig of 0 opens ImproveInfoActivity with the same mobile extra; any other value
        // opens MainActivity.
        if (isConfig == 0) {
            startActivity(
                Intent(this, ImproveInfoActivity::class.java).putExtra("mobile", mobile)
            )
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // RegisterActivity and LoginActivity are also passed to finishActivity, after the next
        // screen has been started.
        finishActivity(this)
        finishActivity(RegisterActivity::class.java)
        finishActivity(LoginActivity::class.java)
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }
}
