/*
 * Binds a phone number to the account after an SMS code and a locally drawn image captcha are both
 * checked. The send button validates the number and asks the presenter for an SMS code. The
 * sendCode callback then runs a 60-second countdown that blocks repeat requests through count,
 * enableToGetSMS and countDownTimer. The finish button checks the captcha on the device and passes
 * the number and SMS code to the presenter. The verify and bindMobile callbacks then chain the
 * bind request and open the next screen.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.MainActivity
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IBindMobileContract
import com.dalralin.student.presenter.BindMobilePresenter
import com.dalralin.student.tools.CodeUtils
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.ToastUtil
import com.dalralin.student.tools.UserConfig

import kotlinx.android.synthetic.main.activity_bind_mobile.*

import java.util.Locale

/**
 * @description:绑定手机号页面
 */

public class BindMobileActivity : BaseActivity<BindMobilePresenter>(), IBindMobileContract.View {

    /**
     * Goes down by one on each timer tick and is shown in the button label, so the first tick
     * shows 59; onFinish sets it back to 60.
     */
    private var count = 60//倒计时数
    /**
     * Cleared on the first tick and set again in onFinish; while it is false, btn_code clicks do
     * nothing.
     */
    private var enableToGetSMS = true//是否可以获得验证码
    private lateinit var mobile: String//输入的手机号
    private var countDownTimer: CountDownTimer? = null
    private lateinit var bitmap: Bitmap
    private lateinit var code: String
    /**
     * Stays -1 until initData reads the stored value; bindMobile opens ImproveInfoActivity only
     * when it is 0.
     */
    private var isConfig = -1 //是否完善信息 0:没有 1:完善了


    override fun getLayoutId(): Int {
        return R.layout.activity_bind_mobile
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun initPresenter(): BindMobilePresenter {
        return BindMobilePresenter(this)
    }

    /**
     * 数据初始
     */
    private fun initData(){
        isConfig = UserConfig.getConfig()
    }

    /**
     * 界面初始化
     */
    private fun initView() {
        addActivity(this)
        tvTitle.text = "绑定手机号"
        tvTitle.visibility = View.VISIBLE
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back navigation stores an empty token before closing the screen.
                UserConfig.setToken("")
                finish()
            }

        })

        btn_code.setOnClickListener(this)
        tv_switch.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
    }

    /**
     * 验证码初始
     */
    private fun initCode(){
        // The captcha is generated on the device, and code keeps its text for the btn_finish
        // comparison.
        bitmap = CodeUtils.getInstance().createBitmap()
        code = CodeUtils.getInstance().code
        iv_code.setImageBitmap(bitmap)
    }

    override fun onNotManyClick(view: View?) {
        super.onNotManyClick(view)
        when (view?.id) {
            R.id.btn_code -> {
                // Taps made while a countdown is running are ignored.
                if (enableToGetSMS) {
                    mobile = et_mobile.text.toString()

                    if (mobile.isEmpty()) {
                        ToastUtil.showShortToast(this, "请输入手机号")
                    } else {
                        if (CommonUtils.isMobileNum(mobile)) {
                            getPresenter()!!.sendCode(mobile)
                        } else {
                            ToastUtil.showShortToast(this, "输入的手机号不正确")
                        }
                    }
                }
            }
            R.id.tv_switch -> {
                // Replacing the image also replaces code, so text typed for the old image no
                // longer matches.
                bitmap = CodeUtils.getInstance().createBitmap()
                code = CodeUtils.getInstance().code
                iv_code.setImageBitmap(bitmap)
            }
            R.id.btn_finish -> {
                val input_code = et_code.text.toString().trim()
                val phone = et_mobile.text.toString().trim()
                val yan_code = et_yzm_code.text.toString().trim()

                if (phone.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                    return
                }

                if (yan_code.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入验证码")
                    return
                }

                // The comparison ignores case, so typing "ab3d" matches a generated "AB3D".
                when (input_code.toLowerCase(Locale.getDefault())) {
                    code.toLowerCase(Locale.getDefault()) -> {
                        tv_error.visibility = View.INVISIBLE
                        // Only a matching captcha reaches server verification; a mismatch just
                        // shows tv_error and keeps the fields as they are.
                        getPresenter()!!.verify(phone, yan_code)
                    }
                    else -> {
                        tv_error.visibility = View.VISIBLE
                    }
                }
            }

        }
    }


    private fun setCountDownTimer() {
        // Runs for 60 seconds in total and ticks once per second.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                count--

                btn_code.text = resources.getString(R.string.yzm, count)
                btn_code.setTextColor(ContextCompat.getColor(this@BindMobileActivity, R.color.white))
                btn_code.setBackgroundResource(R.drawable.icon_xiao_gray)
                // Requests are blocked from the first tick rather than when the timer is created.
                if (enableToGetSMS)
                    enableToGetSMS = false
            }

            override fun onFinish() {
                btn_code.text = "获取验证码"
                btn_code.setTextColor(Color.parseColor("#ffffff"))
                btn_code.setBackgroundResource(R.drawable.button_yzm_selector)
                // Dropping the reference makes the next sendCode build a fresh timer.
                countDownTimer = null
                enableToGetSMS = true
                count = 60
            }
        }

    }

    override fun initActivity() {
        initView()
        initCode()
        // Reads isConfig during setup, before any bind callback can use it.
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Pads are locked to landscape and every other device to portrait.
        requestedOrientation = if (isPad())
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun sendCode() {
        //获得验证码
        if (countDownTimer == null)
            // A timer is built only when none exists; onFinish and onDestroy set the reference
            // back to null.
            setCountDownTimer()

        countDownTimer?.start()
    }

    override fun verify() {
        // Reads the number from the field again and sends it to the presenter's bind request.
        mobile = et_mobile.text.toString().trim()
        // 需要调用绑定手机号的接口
        getPresenter()!!.bindMobile(mobile)
    }

    override fun bindMobile() {
        // Marks the account as bound before choosing the next screen.
        UserConfig.setBind(1)
        if (isConfig==0){
            //完善信息
            mobile = et_mobile.text.toString().trim()
            startActivity(Intent(this, ImproveInfoActivity::class.java).putExtra("mobile", mobile))
        }else{
            startActivity(Intent(this, MainActivity::class.java))
        }
        finishActivity(this)
    }

    /**
     * 销毁Activity
     */
    override fun onDestroy() {
        // Cancelling stops any pending ticks from updating btn_code after the screen is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)
    }
}
