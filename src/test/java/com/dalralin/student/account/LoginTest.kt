/*
 * Starts a fresh phone app before each test and stops it after, so every test begins at the login
 * screen with the privacy dialog up. The tests cover the consent dialog both ways and a good and a
 * bad login with the seed parent. They also cover the input checks made before any request and the
 * agreement page. Each one checks the current screen, the last toast and the values UserConfig
 * keeps.
 */
package com.dalralin.student.account

import com.dalralin.student.AppDriver
import com.dalralin.student.MainActivity
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.AgreementActivity
import com.dalralin.student.ui.activity.LoginActivity
import com.dalralin.student.ui.activity.PermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A2 first-run consent, A3 mobile login and its checks, A9 the agreement page. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver.start(false)
    }

    @After
    fun stop() {
        app.stop()
    }

    @Test
    fun consentGoesThroughThePermissionScreenAndIsRemembered() {
        // Agreeing opens PermissionActivity first; only its view_btn leads on to the login screen.
        app.click("同意")
        assertTrue(app.current() is PermissionActivity)
        app.click("view_btn")

        assertTrue(app.current() is LoginActivity)
        assertFalse(app.screen(), app.screen().contains("用户协议和隐私政策"))
        // Consent is kept in UserConfig, not just in the dismissed dialog.
        assertTrue(UserConfig.isAgree())
    }

    @Test
    fun disagreeingClosesTheApp() {
        app.click("不同意")
        // current() is null once no activity is left, so declining ends the app without storing
        // consent.
        assertNull(app.current())
        assertFalse(UserConfig.isAgree())
    }

    @Test
    fun seedParentLogsInToTheMainScreen() {
        AccountSteps.agree(app)
        app.text("et_mobile", "13800000000")
        app.text("et_pwd", "123456")
        app.click("cb_agreement")
        app.click("btn_finish")

        assertTrue(app.screen(), app.current() is MainActivity)
        assertEquals("王小明", UserConfig.getName())
        // A seeded login fills token, name, config and bind. Config and bind of 1 are the values
        // with which SplashRoutingTest's stored session opens MainActivity.
        assertTrue(UserConfig.getToken().isNotEmpty())
        assertEquals(1, UserConfig.getConfig())
        assertEquals(1, UserConfig.getBind())
    }

    @Test
    fun wrongPasswordIsRefused() {
        AccountSteps.agree(app)
        app.text("et_mobile", "13800000000")
        app.text("et_pwd", "654321")
        app.click("cb_agreement")
        app.click("btn_finish")

        assertEquals("密码错误", app.lastToast())
        assertTrue(app.current() is LoginActivity)
        // A refused login leaves the token as the empty string.
        assertEquals("", UserConfig.getToken())
    }

    @Test
    fun inputChecks() {
        AccountSteps.agree(app)
        // btn_finish stays disabled until both fields have text, so the checks below fill both
        // first.
        assertFalse("login needs both fields", app.find("btn_finish").isEnabled)

        // A seven-digit mobile is refused by the app itself. With eleven digits that check passes,
        // and the unticked agreement stops the login next.
        app.text("et_mobile", "1380000")
        app.text("et_pwd", "123456")
        app.click("btn_finish")
        assertEquals("输入的手机号不正确", app.lastToast())

        app.text("et_mobile", "13800000000")
        app.click("btn_finish")
        assertEquals("请阅读并勾选协议", app.lastToast())
        assertTrue(app.current() is LoginActivity)
    }

    @Test
    fun userAgreementIsShownFromTheBackend() {
        AccountSteps.agree(app)
        app.click("tv_user_agreement")

        assertTrue(app.current() is AgreementActivity)
        assertTrue(app.screen(), app.screen().contains("[tvTitle] 用户协议"))
        val web = app.find("web_view") as android.webkit.WebView
        // The page text comes from the backend and reaches the WebView through
        // loadDataWithBaseURL, whose last call the Robolectric shadow records.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.startsWith("用户协议\n本应用为学生提供英语学习服务"))
    }
}
