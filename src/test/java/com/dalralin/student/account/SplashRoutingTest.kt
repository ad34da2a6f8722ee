/*
 * Checks two routes out of the launcher. A fresh install ends on the login screen with the privacy
 * dialog. A stored session with token, bind and config set starts MainActivity. The second test
 * builds SplashActivity through Robolectric rather than AppDriver, so it has to fill UserConfig
 * before the activity is created.
 */
package com.dalralin.student.account

import android.os.Looper
import com.dalralin.student.AppDriver
import com.dalralin.student.MainActivity
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.LoginActivity
import com.dalralin.student.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A1: the launcher routes by the stored session. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    @Test
    fun freshInstallOpensTheLoginScreenWithThePrivacyDialog() {
        val app = AppDriver.start(false)
        try {
            assertTrue(app.current() is LoginActivity)
            assertTrue(app.screen(), app.screen().contains("用户协议和隐私政策"))
        } finally {
            app.stop()
        }
    }

    @Test
    fun storedSessionWithBindAndConfigOpensTheMainScreen() {
        val application = RuntimeEnvironment.getApplication()
        // UserConfig is initialised with the application before its setters are used.
        UserConfig.init(application)
        UserConfig.setToken("stored-token")
        UserConfig.setBind(1)
        UserConfig.setConfig(1)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the main looper's tasks due within 1.1 s, the time the routing is expected to take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        // The started intent is read from the shadow application, so MainActivity itself is never
        // created.
        val next = shadowOf(application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
