/*
 * Drives the app through AppDriver against seeded accounts on a phone or a pad and checks the home
 * jobs: tab switching, the dashboard, joining a class by invite code or by scanned QR code,
 * switching class, signing in, the leaderboard, the timetable and the pad hub. Each test builds
 * its own logged-in app and stop tears it down afterwards. The helpers read the screen: text and
 * shown look views up by id or text, tab and shownFragments work the bottom bar, cameraFrame
 * writes an image file for the scanner to read, and popupList finds a popup list through the
 * window manager's root views.
 */
package com.dalralin.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.ChartsActivity;
import com.dalralin.student.ui.activity.ClassScheduleActivity;
import com.dalralin.student.ui.activity.JoinClassActivity;
import com.dalralin.student.ui.activity.SignInActivity;
import com.dalralin.student.ui.fragment.HomeTabFragment;
import com.dalralin.student.ui.fragment.MineTabFragment;
import com.dalralin.student.ui.fragment.StudyTabFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home jobs from the program's start against the backend replacement. Seed accounts:
 * 13800000000 (王小明, class 三年级(1)班), 13700000000 (赵小雨, no class), 13600000000 (孙小军,
 * classes 一年级(2)班 and 二年级(3)班, signed in today); all with password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Assigned by each test; it stays null if a test fails before its login returns, so stop
     * checks for that.
     */
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Casts whatever app.find returns, so an id that names a view other than a TextView fails with
     * a ClassCastException rather than an assertion.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Turns app.find's AssertionError for a missing id or text into false; any other exception
     * still propagates and fails the test.
     */
    private boolean shown(String idOrText) {
        try {
            app.find(idOrText);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps the bottom bar's tab with this title (the home page has its own "学习" entry too). */
    private void tab(String title) {
        // Each child of the bar is taken as one tab container, and the tab is chosen by the text
        // of its TextView children, so the home page's own "学习" entry outside the bar is never
        // matched.
        ViewGroup bar = (ViewGroup) app.find("bottomBar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View v = tab.getChildAt(j);
                // contentEquals compares against the CharSequence from getText, which need not be
                // a String.
                if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
                    // The click goes to the tab container rather than to its label, and settle
                    // lets the fragment switch finish before the next check.
                    tab.performClick();
                    app.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no tab " + title + " on " + app.screen());
    }

    private List<String> shownFragments() {
        List<String> names = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Only fragments that are added, not hidden and from the app's own package are
            // counted, so fragments of other packages never enter the comparison.
            if (f.isAdded() && !f.isHidden() && f.getClass().getName().startsWith("com.dalralin.student.")) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names;
    }

    @Test
    public void tabsSwitchTheShownFragment() {
        app = AppDriver.loggedIn(false);
        assertTrue(app.screen(), app.current() instanceof MainActivity);
        // List.of compares order and count, so a second visible app fragment would also fail this
        // check.
        assertEquals(List.of(HomeTabFragment.class.getSimpleName()), shownFragments());

        tab("学习");
        assertEquals(List.of(StudyTabFragment.class.getSimpleName()), shownFragments());
        assertFalse(app.screen(), shown("您还没有加入班级"));

        tab("我的");
        assertEquals(List.of(MineTabFragment.class.getSimpleName()), shownFragments());

        tab("首页");
        assertEquals(List.of(HomeTabFragment.class.getSimpleName()), shownFragments());
    }

    @Test
    public void dashboardShowsClassTasksMedalsAndUnreadCount() {
        app = AppDriver.loggedIn(false);
        assertEquals("三年级(1)班", text("tv_class"));
        assertTrue(app.screen(), shown("练习要求：认真听两遍课文录音。"));
        assertTrue(app.screen(), shown("签到达人"));
        assertTrue(app.screen(), shown("朗读之星"));
        // messages 51 and 53 of the class are unread, 52 was read
        assertEquals("2", text("tv_point"));
        assertFalse(app.screen(), shown("您还没有加入班级"));
        assertFalse(app.screen(), shown("rl_study")); // the pad hub's entries stay off a phone
    }

    @Test
    public void joinWithValidInviteCodeShowsTheClass() {
        app = AppDriver.loggedIn(false, "13700000000");
        assertEquals("您还没有加入班级", text("tv_notice"));

        app.click("tv_join");
        assertTrue(app.screen(), app.current() instanceof JoinClassActivity);
        // The join button starts disabled, before any code is typed.
        assertFalse(app.find("btn_join").isEnabled());
        app.text("edt_code", "XYZ789");
        app.click("btn_join");

        assertEquals("加入成功", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof MainActivity);
        assertEquals("一年级(2)班", text("tv_class"));
        assertFalse(app.screen(), shown("您还没有加入班级"));
    }

    /** The camera's frame (a grayscale PGM, as the scanner stand-in reads it) showing this QR code. */
    private static String cameraFrame(String content) throws Exception {
        // Encodes the content as a 240 by 240 QR matrix of dark and light modules.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.io.File f = java.io.File.createTempFile("frame", ".pgm");
        try (java.io.OutputStream out = new java.io.FileOutputStream(f)) {
            // Binary grayscale PGM header: width, height and a maximum gray of 255. For this
            // matrix the header is "P5 240 240 255" followed by 57600 pixel bytes.
            out.write(("P5 " + m.getWidth() + " " + m.getHeight() + " 255\n").getBytes("US-ASCII"));
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // One byte per pixel in row-major order: a dark module is written as 0 (black)
                    // and a light one as 255 (white).
                    out.write(m.get(x, y) ? 0 : 255);
                }
            }
        }
        return f.getPath();
    }

    @Test
    public void joinByScanningTheClassQrCode() throws Exception {
        app = AppDriver.loggedIn(false, "13700000000");
        app.click("tv_join");
        // The capture.frame property points the scan at the frame file and is set only for the
        // duration of this tap.
        System.setProperty("capture.frame", cameraFrame("VICTORIA_QR_CODE_CONTENT:XYZ789"));
        try {
            app.click("扫码加入");
        } finally {
            // Cleared in finally, so a failing click cannot leave the frame behind for later tests
            // in the same JVM.
            System.clearProperty("capture.frame");
        }

        assertEquals("加入成功", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof MainActivity);
        assertEquals("一年级(2)班", text("tv_class"));
    }

    @Test
    public void joinWithUnknownInviteCodeIsRefused() {
        app = AppDriver.loggedIn(false, "13700000000");
        app.click("tv_join");
        app.text("edt_code", "NOPE00");
        app.click("btn_join");

        assertEquals("邀请码不存在", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof JoinClassActivity);
        app.back();
        assertEquals("您还没有加入班级", text("tv_notice"));
    }

    @Test
    public void padJoinThroughTheMineDetailPage() {
        app = AppDriver.loggedIn(true, "13700000000");
        assertTrue(app.screen(), shown("riv_image")); // the way into Mine, with or without a class
        app.click("tv_join");
        assertTrue(app.screen(), app.current() instanceof com.dalralin.student.ui.pad.activity.MineDetailActivity);
        app.text("edt_code", "XYZ789");
        app.click("btn_join");

        assertEquals("加入成功", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof com.dalralin.student.ui.pad.activity.MainActivity);
        assertEquals("一年级(2)班", text("tv_class"));
    }

    @Test
    public void switchingClassReloadsTheDashboard() throws Exception {
        app = AppDriver.loggedIn(false, "13600000000");
        assertEquals("一年级(2)班", text("tv_class"));
        // 孙小军's first class shows one unread message and no homework.
        assertEquals("1", text("tv_point"));
        assertTrue(app.screen(), shown("暂无作业"));

        app.click("tv_class");
        RecyclerView classes = popupList();
        assertEquals(2, classes.getAdapter().getItemCount());
        // Position 1 is the second class. findViewHolderForAdapterPosition returns null for a row
        // that is not laid out, which would fail here with a NullPointerException.
        RecyclerView.ViewHolder row = classes.findViewHolderForAdapterPosition(1);
        assertEquals("二年级(3)班", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.findViewById(R.id.root).performClick();
        app.settle();

        assertEquals("二年级(3)班", text("tv_class"));
        // After the switch, no view with the tv_point id can be found at all.
        assertFalse(app.screen(), shown("tv_point"));
        assertTrue(app.screen(), shown("练习要求：每天听一遍课文录音。"));
        assertFalse(app.screen(), shown("暂无作业"));
    }

    @Test
    public void aSignedDayShowsAsSigned() {
        app = AppDriver.loggedIn(false, "13600000000");
        app.click("ll_sign");
        assertTrue(app.screen(), app.current() instanceof SignInActivity);
        assertEquals("已签到", text("btn_sign_in"));
        assertFalse(app.find("btn_sign_in").isEnabled());
        assertEquals("每日签到需进行趣配音1/1", text("tv_notice"));
        // Only the "1/" prefix is checked, so the total after the slash may differ; the assertion
        // message carries the actual text.
        assertTrue(text("tv_count"), text("tv_count").startsWith("1/"));
    }

    @Test
    public void anUnsignedTodayOffersSigningThroughADubbing() {
        app = AppDriver.loggedIn(false);
        app.click("ll_sign");
        assertEquals("点击签到", text("btn_sign_in"));
        app.click("btn_sign_in");
        assertTrue(app.screen(), shown("签到需完成一次趣配音"));
    }

    @Test
    public void leaderboardListsTheClassByHomeworkMinutes() {
        app = AppDriver.loggedIn(false);
        app.click("ll_phb");
        assertTrue(app.screen(), app.current() instanceof ChartsActivity);
        RecyclerView rv = (RecyclerView) app.find("rv");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(app.screen(), shown("王小明"));
        assertTrue(app.screen(), shown("李华"));
    }

    @Test
    public void anEmptyLeaderboardSaysSo() {
        app = AppDriver.loggedIn(false, "13600000000");
        app.click("ll_phb");
        assertTrue(app.screen(), shown("暂无排名"));
    }

    @Test
    public void timetableShowsToday() {
        app = AppDriver.loggedIn(false);
        app.click("ll_class");
        Activity a = app.current();
        assertTrue(app.screen(), a instanceof ClassScheduleActivity);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar months start at 0, hence the +1; on 5 March this expects "3月5日". The date comes
        // from the default time zone, the same one the screen is read in.
        assertEquals((now.get(java.util.Calendar.MONTH) + 1) + "月" + now.get(java.util.Calendar.DAY_OF_MONTH) + "日", text("tv_date"));
    }

    @Test
    public void padHubShowsTheChildAndOpensStudy() {
        app = AppDriver.loggedIn(true);
        assertTrue(app.screen(), app.current() instanceof com.dalralin.student.ui.pad.activity.MainActivity);
        assertEquals("王小明(Tom)", text("tv_name"));
        assertEquals("120小红花", text("tv_small_flower"));

        app.click("rl_study");
        assertEquals(List.of(StudyTabFragment.class.getSimpleName()), shownFragments());
    }

    /** The list of the class popup (a PopupWindow, outside the activity's and dialogs' windows). */
    private RecyclerView popupList() throws Exception {
        // A PopupWindow's view hangs under its own window root, outside the activity's view tree,
        // so the root views are taken by reflection from WindowManagerGlobal's singleton and its
        // mViews list.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        // Walks from the most recently added root to the oldest, so the popup is checked before
        // older windows. Only a shown RecyclerView with the rv id is returned.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View rv = roots.get(i).findViewById(R.id.rv);
            if (rv instanceof RecyclerView && rv.isShown()) {
                return (RecyclerView) rv;
            }
        }
        // Reached when no window root holds a visible rv list; the message carries the current
        // screen for diagnosis.
        throw new AssertionError("no class popup on " + app.screen());
    }
}
