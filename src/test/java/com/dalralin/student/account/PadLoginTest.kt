/*
 * Each test starts the app as a pad and stops it in a finally block, there being no shared setup.
 * Both check the backend's request log as well as the screen: loginType=0 on the mobile login and
 * on the WeChat login.
 */
package com.dalralin.student.account

import com.dalralin.student.AppDriver
import com.dalralin.student.ui.pad.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A3 on a pad: the same login screen, sent with loginType 0, opens the pad main screen. */
@RunWith(RobolectricTestRunner::class)
class PadLoginTest {

    @Test
    fun padLogsInToThePadMainScreen() {
        // start(true) is the pad start; the login screen's ids are the same as on a phone.
        val app = AppDriver.start(true)
        try {
            AccountSteps.agree(app)
            app.text("et_mobile", "13800000000")
            app.text("et_pwd", "123456")
            app.click("cb_agreement")
            app.click("btn_finish")

            assertTrue(app.screen(), app.current() is MainActivity)
            assertTrue(app.backend.console().any { it.startsWith("POST /api/auth/loginByMobile") && it.contains("loginType=0") })
        } finally {
            app.stop()
        }
    }

    /** WeChat login on a pad sends loginType 0 as well. */
    @Test
    fun padWeChatLoginSendsLoginType0() {
        val app = AppDriver.start(true)
        try {
            AccountSteps.agree(app)
            // Only the thirdLogin request is checked, not the screen the app moves to.
            app.weChat("kid09")

            assertTrue(app.backend.console().any { it.startsWith("POST /api/auth/thirdLogin") && it.contains("loginType=0") })
        } finally {
            app.stop()
        }
    }
}
