/*
 * Drives the pad layout, logged in with true, and opens the Mine page from the avatar. shows
 * checks that MineDetailActivity is current and that the driver's screen dump has a "fragment:
 * <name>" line. backLeaves checks that back from a Mine entry returns to the pad MainActivity. The
 * tests cover the mall and its records, saving an edited name, retrying a student switch after an
 * offline failure, and sending feedback and then logging out from settings.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.dalralin.student.ui.pad.activity.MainActivity;
import com.dalralin.student.ui.pad.activity.MineDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I2: the pad's Mine pages (MineDetailActivity), its mall and settings pages and what they open. */
@RunWith(RobolectricTestRunner.class)
public class PadTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.loggedIn(true);
        // riv_image opens the Mine page, where every test starts.
        app.click("riv_image");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Both the activity and the fragment must match; the trailing newline keeps the name from
     * matching a longer name that starts with it.
     */
    private void shows(String fragment) {
        String screen = app.screen();
        assertTrue(screen, app.current() instanceof MineDetailActivity && screen.contains("fragment: " + fragment + "\n"));
    }

    /** Back leaves the page for the Mine page (it must not ask "再按一次退出" to exit the app). */
    private void backLeaves(String opener) {
        app.click(opener);
        app.back();
        assertTrue(app.screen(), app.current() instanceof MainActivity);
    }

    @Test
    public void theMallPageListsGoodsAndOpensTheExchangeRecords() {
        // Back is checked first, then the page is opened again for the rest of the test.
        backLeaves("tv_point_mall");
        app.click("tv_point_mall");
        shows("SmallFlowerMallFragment");
        app.click("实体商品");
        app.find("卡通铅笔套装");

        // The records and the mall swap as fragments inside the same MineDetailActivity.
        app.click("tv_exchange_record");
        shows("ExchangeRecordFragment");
        app.find("已核销");
        app.click("tv_exchange_mall");
        shows("SmallFlowerMallFragment");
    }

    @Test
    public void aNameEditedOnThePersonalPageIsSaved() {
        app.click("tv_my_info");
        shows("PersonInfoFragment");
        app.click("stv_name");
        app.text("edit", "王小刚");
        // The pad's edit dialog is confirmed with btn_ok, where the phone form uses btn_submit.
        app.click("btn_ok");

        assertEquals("修改成功", app.lastToast());
        app.find("王小刚");
    }

    /** A switch that fails offline leaves the next tap free to try again (not "too fast"). */
    @Test
    public void aFailedSwitchLetsTheNextTapTryAgain() {
        app.click("tv_switch_students");
        // Going offline before the first tap makes that switch fail; the second tap must try the
        // request again and show the no-network toast.
        app.offline();
        app.click("王小红");
        app.click("王小红");

        assertEquals("哎呀、没有网了，过会儿再来吧", app.lastToast());
    }

    @Test
    public void theSettingsPageLogsOut() {
        backLeaves("tv_setting");
        app.click("tv_setting");
        shows("SettingFragment");
        // The settings page shows the account's mobile number.
        app.find("13800000000");
        app.click("stv_feedback");
        app.text("edt_content", "单词听写的声音太小了");
        app.click("btn_commit");
        // After feedback is sent, the settings fragment is current again.
        shows("SettingFragment");

        app.click("btn_loginOut");
        app.click("退出");
        assertTrue(app.screen(), app.current() instanceof LoginActivity);
        assertEquals("", UserConfig.getToken());
    }
}
