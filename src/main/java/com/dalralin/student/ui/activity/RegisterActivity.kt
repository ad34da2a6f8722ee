/*
 * Drives the first registration step, where the user enters a mobile number, requests an SMS code,
 * then submits number and code. Text watchers keep the code and next buttons enabled only while
 * the needed fields are non-empty. Click handling checks the input before calling the presenter.
 * The contract callbacks are sendCode, which starts a 60-second resend countdown, and verify,
 * which opens SettingPwdActivity. The timer, the seconds counter and the enableToGetSMS flag
 * together block repeated code requests until the countdown ends.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IRegisterContract
import com.dalralin.student.presenter.RegisterPresenter
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.ToastUtil

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<RegisterPresenter>(),
    IRegisterContract.View {

    // Null whenever no countdown is running; onFinish and onDestroy clear it, so the next sendCode
    // builds a fresh timer.
    private var countDownTimer: CountDownTimer? = null

    private var count = 60   // 初始化倒计时的秒数
    private var enableToGetSMS = true     // 是否允许获取短信

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }


    override fun onTranslucentStatus(): Boolean {
        return true
    }


    override fun initPresenter(): RegisterPresenter=RegisterPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initActivity() {
        addActivity(this)

        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text="注册"
        tvTitle.visibility= View.VISIBLE
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        initToolbarNavWhite(toolbar!!)
        setStatusBarLight(false)

        // Sets the starting state here because the watcher below only reacts to later edits, so an
        // empty field leaves the code button disabled.
        btn_code.isEnabled=et_mobile.text.toString().trim().isNotEmpty()
        initClick()


    }

    override fun initSystem() {
        super.initSystem()
        // Phones are locked to portrait and tablets to landscape, decided by isPad().
        requestedOrientation = if (!isPad()){
            //非平板
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else{//平板
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }


    private fun initClick(){
        btn_code.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        tv_user_agreement.setOnClickListener(this)

        //监听手机号输入,更新获取验证码和下一步按钮的可用状态
        et_mobile.addTextChangedListener(object :  TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null!= s){
                    run { btn_code.isEnabled=s.trim().isNotEmpty() }

                    // Next needs both fields, and the mobile text is trimmed, so spaces alone do
                    // not count as a number.
                    run { btn_finish.isEnabled=s.trim().isNotEmpty()&&edt_code.text.isNotEmpty() }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        edt_code.addTextChangedListener(object :  TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null!= s){
                    btn_finish.isEnabled=s.trim().isNotEmpty()&&et_mobile.text.isNotEmpty()
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onNotManyClick(v: View?) {

        if (null !=v){
            when(v.id){
                R.id.btn_code->{//获取验证码
                    // Ignored while a countdown runs. An empty number and a number that fails
                    // CommonUtils.isMobileNum each get a toast instead of a request.
                    if (enableToGetSMS) {
                        mobile = et_mobile.text.toString()
                        when {
                            mobile.isEmpty() -> ToastUtil.showShortToast(this,"请输入手机号")
                            CommonUtils.isMobileNum(mobile)->presenter.sendCode(mobile)
                            else ->ToastUtil.showShortToast(this,"输入的手机号不正确")
                        }

                    }
                }

                R.id.btn_finish->{//下一步
                    //验证码验证
                    code = edt_code.text.toString()
                    mobile = et_mobile.text.toString()
                    // Each empty-field case shows a toast and returns, so the agreement check and
                    // the verify call only run with both values present.
                    when {
                        mobile.isEmpty() -> { ToastUtil.showShortToast(this, "请输入手机号"); return }
                        code.isEmpty() -> { ToastUtil.showShortToast(this, "请输入验证码"); return }
                    }

                    if (!cb_agreement.isChecked){
                        showToast("请阅读并勾选协议")
                        return
                    }

                    presenter.verify(mobile,code)
                }

                // Passes type 1 for the privacy policy link; the user agreement link below passes
                // 0.
                R.id.tv_privacy_policy->{
                    //跳转隐私协议
                    startActivity(
                        Intent(
                            this,
                            AgreementActivity::class.java
                        ).putExtra("type",1))
                }

                R.id.tv_user_agreement->{
                    //跳转用户协议
                    startActivity(
                        Intent(
                            this,
                            AgreementActivity::class.java
                        ).putExtra("type",0))
                }
            }
        }
    }

    // Both are assigned only in the click handler, so verify() relies on btn_finish having been
    // handled first; reading mobile earlier would throw UninitializedPropertyAccessException.
    private lateinit var code: String
    private lateinit var mobile: String

    private fun setCountDownTimer() {
        // Runs for 60000 ms with a tick every 1000 ms, matching the starting value of count.
        val total = 60 * 1000.toLong()
        val interval = 1000.toLong()
        countDownTimer = object : CountDownTimer(total, interval) {

            override fun onTick(millisUntilFinished: Long) {
                // Decrements before display, so starting from 60 the first tick shows 59 in the
                // yzm string.
                count--
                btn_code.text = resources.getString(R.string.yzm, count)
                btn_code.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                btn_code.setBackgroundResource(R.drawable.icon_xiao_gray)
                // The first tick closes the gate that the btn_code click handler checks.
                if (enableToGetSMS) {
                    enableToGetSMS = false
                }
            }

            override fun onFinish() {
                btn_code.text = "获取验证码"
                btn_code.setTextColor(Color.parseColor("#ffffff"))
                btn_code.setBackgroundResource(R.drawable.button_yzm_selector)
                // Dropping the finished timer and restoring the flag and counter let the next
                // sendCode build and start a full new countdown.
                countDownTimer = null
                enableToGetSMS = true
                count = 60
            }
        }
    }
    override fun onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating btn_code after the activity is
        // gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)
    }

    override fun sendCode() {
            if (null == countDownTimer) {
                setCountDownTimer()
            }
            countDownTimer?.start()
    }

    override fun verify() {
        // Sends the number from the latest btn_finish click under the mobile key.
        startActivity(Intent(this, SettingPwdActivity::class.java).putExtra("mobile",mobile))
    }

}
