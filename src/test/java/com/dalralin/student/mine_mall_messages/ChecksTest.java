/*
 * Drives the phone app through AppDriver, logged in and on the Mine tab, pressing each form's
 * button with one bad input at a time and asserting the exact toast for that rule. The inputs are
 * ordered so each earlier rule is already satisfied and the next rule is the one that fires. Each
 * test ends by asserting the form's screen is still current, so a refused submit has not navigated
 * away. The feedback test then sends valid text and expects the success toast and the settings
 * screen.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.AddStudentActivity;
import com.dalralin.student.ui.activity.ChangePwdActivity;
import com.dalralin.student.ui.activity.EditInfoActivity;
import com.dalralin.student.ui.activity.FeedbackActivity;
import com.dalralin.student.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks of the profile, add-a-child, password and feedback screens, each message once. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    /**
     * A new driver is made in start and stopped in stop, so no UI state carries from one test to
     * the next.
     */
    private AppDriver app;

    @Before
    public void start() {
        // False gives the phone screens here; PadTest passes true for the pad layout.
        app = AppDriver.loggedIn(false);
        app.click("我的");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns n copies of s and "" for n of 0; for example repeat("a", 21) is 21 characters, one
     * over a 20-character limit.
     */
    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Clicks the button, then requires the most recent toast to equal message character for
     * character.
     */
    private void refused(String button, String message) {
        app.click(button);
        assertEquals(message, app.lastToast());
    }

    @Test
    public void englishNameChecks() {
        app.click("stv_my_info");
        app.click("stv_english_name");
        // Twenty-one letters break only the length rule; the next input is short but has a
        // non-Latin character, so the name-format rule fires instead.
        app.text("edit", repeat("a", 21));
        refused("btn_submit", "名字最长不能超过20个字");
        app.text("edit", "Tom王");
        refused("btn_submit", "您输入的英文名字不合法");
        assertTrue(app.screen(), app.current() instanceof EditInfoActivity);
    }

    @Test
    public void addAChildChecks() {
        app.click("stv_switch_students");
        app.click("cl_add");
        // With the form empty the name rule fires first, and each step fills one more field,
        // ending with the birthday left unset.
        refused("btn_add", "请输入宝贝姓名");
        app.text("edt_name", repeat("王", 21));
        refused("btn_add", "名字最长不能超过20个字");
        app.text("edt_name", "王小军");
        refused("btn_add", "请输入宝贝英文名");
        app.text("edt_english_name", repeat("a", 21));
        refused("btn_add", "英文名最长不能超过20个字");
        app.text("edt_english_name", "Sam");
        refused("btn_add", "请选择宝贝年级");
        app.click("tv_grade");
        // The grade is chosen by its label text after the picker opens.
        app.click("二年级");
        refused("btn_add", "请选择学生生日");
        assertTrue(app.screen(), app.current() instanceof AddStudentActivity);
    }

    @Test
    public void changePasswordChecks() {
        app.click("stv_setting");
        app.click("stv_bind_account");
        app.click("stv_change_pwd");
        // The two new passwords differ only in the last digit, so the mismatch message is expected
        // here.
        app.text("edt_old_pwd", "123456");
        app.text("edt_new_pwd", "654321");
        app.text("edt_new_pwd_repeat", "654322");
        refused("btn_change", "两次输入的密码不一致");
        // Nineteen matching digits pass the mismatch check and are refused by the password rule
        // instead.
        app.text("edt_new_pwd", repeat("6", 19));
        app.text("edt_new_pwd_repeat", repeat("6", 19));
        refused("btn_change", "输入的密码不合理，请重新输入");
        assertTrue(app.screen(), app.current() instanceof ChangePwdActivity);
    }

    @Test
    public void feedbackChecksThenSends() throws Exception {
        app.click("stv_setting");
        app.click("stv_feedback");
        refused("btn_commit", "反馈内容不能为空");
        // 201 characters, one over the 200-character limit.
        app.text("edt_content", repeat("好", 201));
        refused("btn_commit", "反馈内容不能超过200字");
        assertTrue(app.screen(), app.current() instanceof FeedbackActivity);

        // Valid text is accepted, and the app returns to SettingActivity, the screen the feedback
        // row was opened from.
        app.text("edt_content", "单词听写的声音太小了");
        app.click("btn_commit");
        assertEquals("提交成功", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof SettingActivity);
    }
}
