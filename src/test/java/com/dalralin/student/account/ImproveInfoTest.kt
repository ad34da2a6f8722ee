/*
 * Registers a new mobile on the backend through AccountSteps and logs in with it on a phone, which
 * lands on the profile form. The one test fills the form step by step. Each save meets one more
 * missing field: name, then birthday, then avatar. It then picks an avatar through the picture
 * selector and saves. Finally it checks the session UserConfig keeps and the perfectInfo form the
 * backend logged.
 */
package com.dalralin.student.account

import com.dalralin.student.AppDriver
import com.dalralin.student.MainActivity
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.ImproveInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A8: a parent whose child has no profile logs in and fills it in (avatar, name, birthday, sex). */
@RunWith(RobolectricTestRunner::class)
class ImproveInfoTest {
    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver.start(false)
        // The hash given here has to match what the app sends for the "123456" typed below, or the
        // login at btn_finish would be refused.
        AccountSteps.registerElsewhere(app, "13700000008", "e14fcd72fc01736928c70c08a0328de5")
        AccountSteps.agree(app)
        app.text("et_mobile", "13700000008")
        app.text("et_pwd", "123456")
        // cb_agreement must be ticked before btn_finish, or the login stops at the agreement
        // toast.
        app.click("cb_agreement")
        app.click("btn_finish")
    }

    @After
    fun stop() {
        app.stop()
    }

    @Test
    fun profileIsCompletedWithItsChecks() {
        assertTrue(app.screen(), app.current() is ImproveInfoActivity)
        // lastToast is read after every save, so the order asserted here is the order the form
        // runs its checks.
        app.click("btn_save")
        assertEquals("姓名不能为空", app.lastToast())
        app.text("et_name", "小红")
        app.click("btn_save")
        assertEquals("请选择生日", app.lastToast())
        // The date picker's OK keeps its preset date; the last check expects that date to be
        // today.
        app.click("tv_birthday")
        app.click("OK")
        app.click("btn_save")
        assertEquals("请上传头像", app.lastToast())
        assertTrue(app.screen(), app.screen().contains("[rb_men] [x] 男")) // the code starts with sex = 1
        // Switching from the preset rb_men to rb_women is what the sex=2 check at the end relies
        // on.
        app.click("rb_women")

        app.click("上传头像")
        app.click("从相册选择")
        assertTrue(app.screen(), app.current() is com.luck.picture.lib.PictureSelectorActivity)
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        photo.writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 1, 2, 3, 4))
        // Only the backend's "stored upload" console line shows that the picked file was sent.
        app.pick(photo.path)
        assertTrue(app.backend.console().any { it.startsWith("stored upload") })
        app.click("btn_save")

        assertTrue(app.screen(), app.current() is MainActivity)
        // After saving, getConfig is 1, the same value a seeded login gets in LoginTest.
        assertEquals(1, UserConfig.getConfig())
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis()))
        assertTrue(app.backend.console().any {
            it.startsWith("POST /api/auth/perfectInfo") && it.contains("name=小红") && it.contains("sex=2")
                    && it.contains("birthday=$today") && it.contains("phone=13700000008")
        })
    }
}
