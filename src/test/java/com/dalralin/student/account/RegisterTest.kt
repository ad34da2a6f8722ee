/*
 * Each test starts a phone app and passes the consent, so it begins on the login screen. The
 * registration test goes from the register link through sending a code, the agreement tick and the
 * password rules to the profile form. The reset test asks for a code, meets the empty-code refusal
 * and resets the seed parent's password. Codes are read from the backend console with
 * AccountSteps.textedCode.
 */
package com.dalralin.student.account

import com.dalralin.student.AppDriver
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.ImproveInfoActivity
import com.dalralin.student.ui.activity.LoginActivity
import com.dalralin.student.ui.activity.RegisterActivity
import com.dalralin.student.ui.activity.SettingPwdActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A5 register (RegisterActivity, SettingPwdActivity) and A6 the forgotten password, with their checks. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver.start(false)
        AccountSteps.agree(app)
    }

    @After
    fun stop() {
        app.stop()
    }

    @Test
    fun newParentRegistersAndIsAskedToCompleteTheProfile() {
        app.click("tv_register")
        assertTrue(app.current() is RegisterActivity)
        // A seven-digit mobile is refused before any code is sent.
        app.text("et_mobile", "1370000")
        app.click("btn_code")
        assertEquals("输入的手机号不正确", app.lastToast())

        app.text("et_mobile", "13700000005")
        app.click("btn_code")
        assertEquals("验证码已发送", app.lastToast())
        // textedCode takes the last code sent to this mobile, so it has to come after btn_code.
        app.text("edt_code", AccountSteps.textedCode(app, "13700000005"))
        app.click("btn_finish")
        assertEquals("请阅读并勾选协议", app.lastToast())
        app.click("cb_agreement")
        app.click("btn_finish")
        assertTrue(app.screen(), app.current() is SettingPwdActivity)

        // Two password checks in turn: the fields must match, then the value itself is judged.
        // Twenty letters and digits are refused.
        app.text("et_pwd", "abc123")
        app.text("et_repeat_pwd", "abc124")
        app.click("btn_finish")
        assertEquals("两次输入的密码不一致", app.lastToast())
        app.text("et_pwd", "abcdefghij1234567890")
        app.text("et_repeat_pwd", "abcdefghij1234567890")
        app.click("btn_finish")
        assertEquals("输入的密码不合理，请重新输入", app.lastToast())
        app.text("et_pwd", "abc123")
        app.text("et_repeat_pwd", "abc123")
        app.click("btn_finish")

        assertEquals("注册成功", app.lastToast())
        assertTrue(app.screen(), app.current() is ImproveInfoActivity)
        assertTrue(UserConfig.getToken().isNotEmpty())
        // the new account has its mobile: a later start must not ask to bind one
        assertEquals(1, UserConfig.getBind())
        // The backend's log line for the new account ends with its mobile.
        assertTrue(app.backend.console().any { it.startsWith("registered account") && it.endsWith("13700000005") })
        // SettingPwd, Register and Login are closed: back from the profile form leaves the app
        app.back()
        assertNull(app.screen(), app.current())
    }

    @Test
    fun forgottenPasswordIsReset() {
        app.click("tv_forget_pwd")
        app.text("edt_mobile", "13800000000")
        app.click("btn_code")
        val sms = AccountSteps.textedCode(app, "13800000000")
        app.text("edt_code", sms)
        // The code is typed, then cleared after the new password is entered, so the commit meets
        // an empty code with every other field filled.
        app.text("edit_new_pwd", "654321")
        app.text("edt_code", "")
        app.click("btn_commit")
        assertEquals("请输入验证码", app.lastToast())

        app.text("edt_code", sms)
        app.click("btn_commit")

        assertEquals("密码重置成功", app.lastToast())
        assertTrue(app.current() is LoginActivity)
        assertTrue(app.backend.console().any {
            // newPassword reaches the backend hashed, not as typed.
            it.startsWith("POST /api/auth/forgetPassword") && it.contains("newPassword=c3a5d5e3db1f84500ea96e43e1d80fe1")
        })
    }
}
