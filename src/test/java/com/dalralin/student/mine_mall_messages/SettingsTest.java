/*
 * Covers the phone settings page reached through openSettings: binding WeChat, cancelling the
 * account, clearing the cache, the notice switches and the about page's two documents. right reads
 * a row's value from its second child, and confirm presses the latest dialog's positive button.
 * Some checks go past the screen to the backend API and console, UserConfig storage, the cache
 * folder on disk or the WebView's loaded data.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalralin.student.AppDriver;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.AgreementActivity;
import com.dalralin.student.ui.activity.LoginActivity;
import com.dalralin.student.ui.activity.NoticeSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** H6, H7, H9, H10, H12 on a phone, from the Mine tab's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Made by openSettings inside each test; stop skips it while null.
     */
    private AppDriver app;

    /** Logs in with mobile (password 123456) and opens the settings page. */
    private void openSettings(String mobile) {
        app = AppDriver.loggedIn(false, mobile);
        app.click("我的");
        app.click("stv_setting");
    }

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * The row must be a ViewGroup whose second child is the TextView holding its value, such as
     * the bind state or the cache size.
     */
    private String right(String rowId) {
        return ((TextView) ((ViewGroup) app.find(rowId)).getChildAt(1)).getText().toString();
    }

    /** The open confirmation dialog's positive button. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the click's work finish before the next assertion reads the screen.
        app.settle();
    }

    @Test
    public void bindWeChatStoresTheUnionId() throws Exception {
        // This account starts with no WeChat bound, so the row's value is empty.
        openSettings("13700000000");
        app.click("stv_bind_account");
        assertEquals("", right("stv_bind_wx"));
        app.click("stv_bind_wx");
        // With WeChat absent on the test device the tap only shows the install prompt; the driver
        // then hands the auth response to the app directly.
        assertEquals("请先安装微信", app.lastToast());

        // the user answers WeChat's page; WeChat hands the app's WXEntryActivity its SendAuth.Resp
        app.weChat("kid07");

        assertEquals("绑定成功", app.lastToast());
        assertEquals("已绑定", right("stv_bind_wx"));
        // The backend stores "unionid-" followed by the code passed to weChat.
        assertEquals("unionid-kid07", app.api("info").getAsJsonObject("data").get("unionId").getAsString());
    }

    @Test
    public void cancelledAccountReturnsToLoginAndCanNoLongerSignIn() {
        openSettings("13800000000");
        app.click("stv_bind_account");
        app.click("stv_logoff");
        app.find("是否确认注销您的账号？\n注销后不可恢复。");
        // The backend console line and the refused login below show the cancellation reached the
        // server, not only that the token was cleared.
        confirm();

        assertTrue(app.screen(), app.current() instanceof LoginActivity);
        assertEquals("", UserConfig.getToken());
        assertTrue(app.backend.console().contains("account 1 cancelled"));
        app.login("13800000000", "123456");
        assertEquals("该手机号未注册", app.lastToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // Writes 1024 * 1024 zero bytes under cache/download, which the row shows as 1.00MB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/lesson.mp3");
        cached.getParentFile().mkdirs();
        // The stream is closed by try-with-resources before the settings page measures the folder.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        openSettings("13800000000");
        assertEquals("1.00MB", right("stv_clear_cache"));

        // After confirming, the row must read 0.00MB and the file must be gone from disk.
        app.click("stv_clear_cache");
        app.find("清理缓存会把所有下载资源删除");
        confirm();

        assertEquals("缓存已清除", app.lastToast());
        assertEquals("0.00MB", right("stv_clear_cache"));
        assertFalse(cached.exists());
    }

    @Test
    public void noticeSwitchesAreKept() {
        openSettings("13800000000");
        app.click("stv_notice_setting");
        // The switch is the row's third child; the homework notice starts on.
        CheckBox homework = (CheckBox) ((ViewGroup) app.find("stv_notice_homework_setting")).getChildAt(2);
        assertTrue(homework.isChecked());
        // Turning the homework switch off is saved to UserConfig and leaves the school notice on.
        app.check("stv_notice_homework_setting");
        assertFalse(UserConfig.getHomeWorkNotice());
        assertTrue(UserConfig.getSchoolNotice());

        // Reopening the page shows that the saved values are read back into both switches.
        app.back();
        app.click("stv_notice_setting");
        assertTrue(app.screen(), app.current() instanceof NoticeSettingActivity);
        assertFalse(((CheckBox) ((ViewGroup) app.find("stv_notice_homework_setting")).getChildAt(2)).isChecked());
        assertTrue(((CheckBox) ((ViewGroup) app.find("stv_notice_school_setting")).getChildAt(2)).isChecked());
    }

    /**
     * Returns the data last passed to loadDataWithBaseURL, read through Robolectric's WebView
     * shadow.
     */
    private String agreementText() {
        return shadowOf((WebView) app.find("web_view")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutOpensThePrivacyPolicyAndTheUserAgreement() {
        openSettings("13800000000");
        app.click("stv_about");
        app.click("stv_privacy_policy");
        assertTrue(app.screen(), app.current() instanceof AgreementActivity);
        assertEquals("隐私政策", ((TextView) app.find("tvTitle")).getText().toString());
        // Each document's text starts with its title and a newline, followed by its body.
        assertTrue(agreementText(), agreementText().startsWith("隐私政策\n我们仅收集"));

        app.back();
        app.click("stv_user_agreement");
        assertEquals("用户协议", ((TextView) app.find("tvTitle")).getText().toString());
        assertTrue(agreementText(), agreementText().startsWith("用户协议\n本应用"));
    }
}
