/*
 * Each test starts a phone app and passes the consent. app.weChat plays WeChat's answer for a
 * given user, or "cancel". Clicking the WeChat button directly shows the not-installed case. The
 * bind test finishes a mobile binding with the texted code and the picture code.
 */
package com.dalralin.student.account

import com.dalralin.student.AppDriver
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.BindMobileActivity
import com.dalralin.student.ui.activity.ImproveInfoActivity
import com.dalralin.student.ui.activity.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A4 WeChat login (WeChat answering through WXEntryActivity) and A7 binding a mobile afterwards. */
@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {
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
    fun withoutWeChatInstalledTheAppSaysSo() {
        // Clicking the button itself, without app.weChat, finds no WeChat on the device.
        app.click("微信登录")
        assertEquals("请先安装微信", app.lastToast())
        assertTrue(app.current() is LoginActivity)
    }

    @Test
    fun newWeChatUserSignsInAndIsAskedToBindAMobile() {
        app.weChat("kid01")

        assertTrue(app.screen(), app.current() is BindMobileActivity)
        assertTrue(UserConfig.getToken().isNotEmpty())
        // The new WeChat account gets a token but bind 0.
        assertEquals(0, UserConfig.getBind())
        // The backend names the account's openid after the user passed to weChat.
        assertTrue(app.backend.console().any { it.contains("new WeChat account") && it.contains("openid-kid01") })
        // the login screen closed on LoginWxEvent: back from here leaves the app
        app.back()
        assertNull(app.current())
    }

    @Test
    fun cancelledAuthorisationSignsNobodyIn() {
        app.weChat("cancel")

        assertEquals("授权取消", app.lastToast())
        assertTrue(app.current() is LoginActivity)
        assertEquals("", UserConfig.getToken())
    }

    @Test
    fun bindMobileAfterWeChatSignIn() {
        app.weChat("kid02")
        app.text("et_mobile", "13700000002")
        app.click("btn_code")
        val sms = AccountSteps.textedCode(app, "13700000002")

        // A wrong picture code with a right SMS code keeps the screen and shows tv_error.
        app.text("et_code", "wrong")
        app.text("et_yzm_code", sms)
        app.click("btn_finish")
        assertTrue(app.find("tv_error").isShown)

        // The picture code held by CodeUtils, typed in upper case, is accepted.
        app.text("et_code", com.dalralin.student.tools.CodeUtils.getInstance().code.uppercase())
        app.click("btn_finish")

        assertTrue(app.screen(), app.current() is ImproveInfoActivity)
        // Binding sets bind to 1, after which the profile form opens.
        assertEquals(1, UserConfig.getBind())
        assertTrue(app.backend.console().any { it.contains("/api/auth/bindMobile") && it.contains("13700000002") })
    }
}
