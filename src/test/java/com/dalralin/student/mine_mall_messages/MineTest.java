/*
 * Covers the phone's Mine tab. An edited name shows in the Mine header, a new child appears in the
 * switch list, and switching to a child without a class leaves the home and study pages with
 * nothing from the previous class. Logging out clears the stored token, and after a password
 * change only the new password logs in. Each test logs in as the default account and starts on
 * Mine.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.dalralin.student.ui.activity.SwitchStudentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** H1-H5, H8 on a phone, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.loggedIn(false);
        app.click("我的");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast throws.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void anEditedNameShowsOnTheMinePage() {
        // The header is the name followed by the English name in parentheses; after the edit only
        // the part before the parentheses changes.
        assertEquals("王小明(Tom)", text("tv_name"));
        assertTrue(app.screen(), app.screen().contains("学习时长(分钟)")); // the study time's number has its word
        assertFalse(app.screen(), app.screen().contains("tv_my_info")); // the pad's rows stay off a phone
        app.click("cl_info");
        app.click("stv_name");
        app.text("edit", "王小刚");
        app.click("btn_submit");
        assertEquals("修改成功", app.lastToast());

        // Back returns to MainActivity, which must show the new name without logging in again.
        app.back();
        assertTrue(app.screen(), app.current() instanceof MainActivity);
        assertEquals("王小刚(Tom)", text("tv_name"));
    }

    @Test
    public void aNewChildAppearsInTheSwitchList() {
        app.click("stv_switch_students");
        app.find("王小红");
        app.click("cl_add");
        app.text("edt_name", "王小军");
        app.text("edt_english_name", "Sam");
        app.click("tv_grade");
        app.click("二年级");
        // The birthday uses a platform DatePickerDialog; its positive button accepts the preset
        // date, and settle lets the choice reach the form before btn_add.
        app.click("tv_birthday");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        app.click("btn_add");

        // On success the add screen closes back to the switch list, which must now show the new
        // child.
        assertTrue(app.screen(), app.current() instanceof SwitchStudentsActivity);
        app.find("王小军");
    }

    /** H3: after switching to a child without a class (王小红), Home keeps nothing of the previous child's class. */
    @Test
    public void aChildWithoutAClassHasNoClassOnHome() {
        // Visiting the study tab first loads the current child's class there, so the final check
        // shows the switch cleared it rather than it never loading.
        app.click("学习");
        app.click("我的");
        app.click("stv_switch_students");
        // The child is picked by name; back returns to the main screen before Home is opened.
        app.click("王小红");
        app.back();
        app.click("首页");

        assertEquals("您还没有加入班级", text("tv_notice"));
        // Neither the previous class's name, its practice requirement nor its badge text may
        // remain after the switch.
        assertNotEquals("三年级(1)班", text("tv_class"));
        assertFalse(app.screen(), app.screen().contains("练习要求：认真听两遍课文录音。"));
        assertFalse(app.screen(), app.screen().contains("签到达人"));
        app.click("学习");
        assertEquals("您还没有加入班级", text("tv_notice"));
    }

    /**
     * One back leaves the change-password flow for the screen with the logout button; the dialog
     * text is found before logout is confirmed.
     */
    private void logOut() {
        app.back();
        app.click("btn_loginOut");
        app.find("确定退出登录?");
        app.click("退出");
    }

    @Test
    public void logOutReturnsToTheLoginScreenWithTheTokenGone() {
        app.click("stv_setting");
        app.click("btn_loginOut");
        app.click("退出");

        assertTrue(app.screen(), app.current() instanceof LoginActivity);
        // Logout empties the stored token to "", not null.
        assertEquals("", UserConfig.getToken());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneIsRefused() {
        app.click("stv_setting");
        app.click("stv_bind_account");
        app.click("stv_change_pwd");
        app.text("edt_old_pwd", "123456");
        app.text("edt_new_pwd", "654321");
        app.text("edt_new_pwd_repeat", "654321");
        app.click("btn_change");
        assertEquals("密码修改成功", app.lastToast());
        logOut();

        // The old password now gets the wrong-password toast and stays on login; the new one
        // reaches MainActivity.
        app.login("13800000000", "123456");
        assertEquals("密码错误", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof LoginActivity);
        app.login("13800000000", "654321");
        assertTrue(app.screen(), app.current() instanceof MainActivity);
    }
}
