/*
 * Handles the student login screen, with phone and password or with WeChat. On first launch the
 * privacy dialog must be accepted before init runs; init registers with WeChat and asks for
 * location and phone-state permissions at most once every 48 hours. The login button is enabled
 * only while both fields are non-empty. A tap is checked against the form rules before the
 * presenter is called, and the presenter's login callback chooses the next screen. A WeChat login
 * is finished elsewhere and reported back through an EventBus event that closes this screen.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.dalralin.student.R
import com.dalralin.student.app.MyApplication
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.contract.ILoginContract
import com.dalralin.student.presenter.LoginPresenter
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.ToastUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.LoginWxEvent
import com.dalralin.student.ui.pad.activity.MainActivity
import com.dalralin.student.widght.ClearEditText

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<LoginPresenter>(), ILoginContract.View {
    val list: MutableList<InterestingDubbingDetailBean.DataBean.AudioFragmentBean> =
        ArrayList<InterestingDubbingDetailBean.DataBean.AudioFragmentBean>()

    private lateinit var mobile: String
    private lateinit var pwd: String

    override fun getLayoutId(): Int {
        return R.layout.activity_login;
    }

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this);
    }

    /**
     * The EventBus subscription is made here and released in onDestroy, so onLoginWxEvent can
     * close this screen while it is alive.
     */
    override fun initActivity() {
        addActivity(this)
        EventBus.getDefault().register(this)
        setStatusBarLight(false)
        initClick()
        // init runs here only when agreement was stored earlier; otherwise it runs from
        // onActivityResult after the permission screen returns.
        if (!UserConfig.isAgree()){
            showPrivacyDialog()
        }else{
            init()
        }
    }

    /**
     * The dialog callback's type picks the action: 3 closes every activity and leaves the app, 4
     * opens the permission screen for a result, and any other value opens the agreement page with
     * that type.
     */
    private fun showPrivacyDialog() {
        val dialog = DialogUtils.getInstance()
            .showPrivacyDialog(this, DialogUtils.ChoiceCallBack { _, type ->
                when(type){
                    3 ->{
                        MyApplication.app?.finishAllActivity()
                    }
                    4 -> {
                        startActivityForResult(Intent(this, PermissionActivity::class.java), 1000)
                    }
                    else ->{
                        startActivity(Intent(this,AgreementActivity::class.java).putExtra("type", type))
                    }
                }
            })
        dialog.show()
    }

    /**
     * Any returning result stores the agreement and runs init, whatever the request or result
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UserConfig.setAgree(true)
        init()
    }

    /**
     * The permission and WeChat setup steps come before the location prompt, which depends on the
     * time stored in UserConfig.
     */
    private fun init() {
        MyApplication.app?.requestPermission(this)
        MyApplication.app?.init()

        //微信注册
        regToWx()

        // A value of -1L is treated as no stored time, which leads straight to the prompt in the
        // else branch.
        val time = UserConfig.getTime()
        if (time != -1L) {
            val timeStemp1 = Date(System.currentTimeMillis())
            val date1 = Date(time)
            val diff = timeStemp1.time - date1.time
            // The limit is 48 hours, which is 172,800,000 ms. A time stored 50 hours ago gives a
            // difference above it and shows the prompt; one from 10 hours ago does not.
            if (diff >= 1000 * 60 * 60 * 48) {
                checkSelfPermission(
                    "应用需要访问您的位置信息和设备信息，是否继续？",
                    1005,
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.READ_PHONE_STATE
                    )
                )
            }
        } else {
            checkSelfPermission(
                "应用需要访问您的位置信息和设备信息，是否继续？",
                1005,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE
                )
            )
        }
    }

    private fun initClick() {
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_finish).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_wx).setOnClickListener(this)
        // Both watchers apply the same rule after each edit, so clearing either field disables the
        // button again.
        findViewById<ClearEditText>(R.id.et_mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.btn_finish).isEnabled =
                    findViewById<ClearEditText>(R.id.et_pwd).text.isNotEmpty() && findViewById<ClearEditText>(
                        R.id.et_mobile
                    ).text.isNotEmpty()
            }
        })
        findViewById<ClearEditText>(R.id.et_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.btn_finish).isEnabled =
                    findViewById<ClearEditText>(R.id.et_pwd).text.isNotEmpty() && findViewById<ClearEditText>(
                        R.id.et_mobile
                    ).text.isNotEmpty()
            }
        })
        // Checked shows the password as plain text; unchecked masks it again.
        findViewById<CheckBox>(R.id.cb_swicth).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<ClearEditText>(R.id.et_pwd).transformationMethod =
                        HideReturnsTransformationMethod.getInstance();
                } else {
                    findViewById<ClearEditText>(R.id.et_pwd).transformationMethod =
                        PasswordTransformationMethod.getInstance();
                }
            }
        })
    }

    @SuppressLint("NonConstantResourceId")
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_finish -> {
                mobile = findViewById<ClearEditText>(R.id.et_mobile).text.toString()
                pwd = findViewById<ClearEditText>(R.id.et_pwd).text.toString()
                // Checks run in order and the first failure shows its toast and stops: empty
                // phone, invalid phone, empty password, agreement box not ticked.
                when {
                    mobile.isEmpty() -> {
                        showToast("手机号不能为空")
                        return;
                    }
                    !CommonUtils.isMobileNum(mobile) -> {
                        showToast("输入的手机号不正确")
                        return;
                    }
                    pwd.isEmpty() -> {
                        showToast("密码不能为空")
                        return;
                    }
                    !findViewById<CheckBox>(R.id.cb_agreement).isChecked -> {
                        showToast("请阅读并勾选协议")
                        return;
                    }
                    else -> {
                        // The password is sent as its MD5 hash, never as typed. The last argument
                        // is 0 on a pad and null otherwise.
                        presenter.loginMobile(
                            mobile,
                            CommonUtils.md5(pwd),
                            Constants.RegistrationId,
                            if (isPad()) 0 else null
                        )
                    }
                }

            }

            R.id.iv_login_wx -> {
                loginWx()
            }

            R.id.tv_privacy_policy -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("type", 1))
            }

            R.id.tv_user_agreement -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("type", 0))
            }

            R.id.tv_forget_pwd -> {
                startActivity(Intent(this, ForgetPasswordActivity::class.java))
            }

            R.id.tv_register -> {
                startActivity(Intent(this, RegisterActivity::class.java))
            }

            else -> {
                return;
            }
        }
    }

    /**
     * Runs on the main thread when a WeChat login is reported, closing this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginWxEvent(e: LoginWxEvent) {
        finishActivity(this)
    }

    /**
     * Shows a toast and stops if WeChat is not installed; otherwise it sends an authorization
     * request for user info.
     */
    private fun loginWx() {
        val api = this.api
        if (!api?.isWXAppInstalled!!) {
            ToastUtil.showShortToast(this, "请先安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state value is different on pads and phones.
        req.state = if (isPad()) "victoria_pad_login" else "victoria_login"
        api?.sendReq(req)

    }

    /**
     * Unregisters from EventBus so no more events reach this screen after destruction, then
     * removes it from the shared activity list.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    /**
     * An isConfig of 0 opens the profile completion screen with the phone number just entered. Any
     * other value opens the main screen, using the pad version on pads and the phone version
     * otherwise.
     */
    override fun login(isConfig: Int) {
        if (isConfig == 0) {
            startActivity(Intent(this, ImproveInfoActivity::class.java).putExtra("mobile", mobile))
        } else {
            if (isPad()){
                startActivity(Intent(this, MainActivity::class.java))
            }else{
                startActivity(Intent(this, com.dalralin.student.MainActivity::class.java))
            }
        }
    }
}
