package com.dalralin.student.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.HisVoiceActivity;
import com.dalralin.student.ui.activity.InterestingDubbingDetailActivity;
import com.dalralin.student.ui.activity.InterestingDubbingDubbingActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.dalralin.student.ui.pad.activity.InterestingDubbingPadActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The fun-dubbing jobs against the backend replacement: the library (C3), the detail with its
 * rankings (C4) and recording and submitting a dubbing (C5).
 */
@RunWith(RobolectricTestRunner.class)
public class InterestingDubbingTest {

    private AppDriver app;

    /** The device: media of 6 s (the clip and the fragments' audio) and a microphone hearing a child read aloud. */
    @Before
    public void device() {
        AppDriver.device(6000);
    }

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** C3: 学习 → 趣配音 lists the 实境配音 dubbings of the first category; a tap opens that dubbing. */
    @Test
    public void libraryOpensADubbing() {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        assertTrue(app.screen(), app.screen().contains("Peppa at the park"));

        app.item("rv", 0, null);

        assertEquals(InterestingDubbingDetailActivity.class, app.current().getClass());
        assertEquals("Peppa at the park", ((TextView) app.find("tv_title")).getText().toString());
    }

    /** C4: a dubbing opened offline has no detail yet; its start button does nothing. */
    @Test
    public void startBeforeTheDetailStaysOnTheDetail() {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.offline();
        app.item("rv", 0, null);

        app.click("btn_start");

        assertEquals(InterestingDubbingDetailActivity.class, app.current().getClass());
    }

    /** C3 on a pad: 学习 → 趣配音 lists the 视频 dubbings; the 教材 menu lists the textbook dubbings of a book, and one opens. */
    @Test
    public void padLibraryListsVideoAndTextbookDubbings() {
        app = AppDriver.loggedIn(true);
        app.click("rl_study");
        app.click("tv_interesting_dubbing");
        assertEquals(InterestingDubbingPadActivity.class, app.current().getClass());
        assertTrue(app.screen(), app.screen().contains("Peppa at the park"));
        assertTrue(app.screen(), app.screen().contains("动画配音")); // the 视频 menu starts open, as the code does

        app.click("ll_book");
        assertTrue(app.screen(), app.screen().contains("Unit 1 Hello")); // the first book's dubbings, before any book is tapped
        app.item("rv_menu_book", 0, null);
        assertTrue(app.screen(), app.screen().contains("Unit 1 Hello"));

        app.item("rv_interesting_dubbing", 0, null);
        assertEquals(InterestingDubbingDetailActivity.class, app.current().getClass());
        assertEquals("Unit 1 Hello", ((TextView) app.find("tv_title")).getText().toString());
    }

    /** C4: taking back the like of a ranked dubbing lowers its count, liking it again raises it; the backend keeps each. */
    @Test
    public void aLikeChangesTheCount() throws Exception {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.item("rv", 0, null);
        assertEquals("1", likeCount());

        app.item("rv", 0, "link_like");
        assertEquals("0", likeCount());
        assertEquals(0, ranked().get("likeCount").getAsInt());

        app.item("rv", 0, "link_like");
        assertEquals("1", likeCount());
        assertEquals(1, ranked().get("isLike").getAsInt());
    }

    /** C4: a ranked dubbing's cover opens that child's dubbing with its score. */
    @Test
    public void aRankedCoverOpensTheirDubbing() {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.item("rv", 0, null);

        app.item("rv", 0, "iv_cover");

        assertEquals(HisVoiceActivity.class, app.current().getClass());
        assertEquals("李华", ((TextView) app.find("tv_name")).getText().toString());
        assertEquals("92", ((TextView) app.find("tv_fraction")).getText().toString());
    }

    /** C4: sharing needs WeChat; without it the share stops at "请先安装微信" and nothing is counted. */
    @Test
    public void sharingWithoutWeChatAsksToInstallIt() {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.item("rv", 0, null);
        app.newConsoleLines();

        app.click("iv_share");
        app.click("微信好友");

        assertEquals("请先安装微信", app.lastToast());
        for (String line : app.newConsoleLines()) {
            assertFalse(line, line.contains("share/record"));
        }
    }

    private String likeCount() {
        return ((TextView) app.find("iv_praise_num")).getText().toString();
    }

    private JsonObject ranked() throws Exception {
        return app.api("study/dubbing/detail?id=511&type=1").getAsJsonObject("data").getAsJsonArray("rankingList").get(0).getAsJsonObject();
    }

    /** C5: recording a fragment scores it; the row shows the score and the backend keeps it with the recording. */
    @Test
    public void aRecordedFragmentIsStoredWithItsScore() throws Exception {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.item("rv", 0, null);
        app.click("开始配音");
        assertEquals(InterestingDubbingDubbingActivity.class, app.current().getClass());
        long studyId = app.current().getIntent().getLongExtra("objectId", -1);

        record(0);

        String score = ((TextView) rowView(0, R.id.tv_pf)).getText().toString();
        JsonObject fragment = app.api("study/dubbing/detail?type=1&id=511&objectId=" + studyId).getAsJsonObject("data")
                .getAsJsonArray("fragmentList").get(0).getAsJsonObject();
        assertEquals(score, fragment.get("score").getAsString());
        assertTrue(fragment.get("submitAudioUrl").getAsString().contains("/file/"));
    }

    /** C5: with every fragment recorded, 提交 mixes each recording, joins them once with the video, submits once and opens the result. */
    @Test
    public void submitOpensTheResult() {
        app = AppDriver.loggedIn(false);
        DubbingSteps.openLibrary(app);
        app.item("rv", 0, null);
        app.click("开始配音");
        record(0);
        record(1);
        assertTrue(app.find("btn_commit").isEnabled());

        app.click("提交");
        app.waitFor(5000, () -> app.current() instanceof StudyResultActivity);

        assertEquals(StudyResultActivity.class, app.current().getClass());
        assertEquals("提交成功", app.lastToast());
        app.assertJoinedOnceAndSubmitted("study/dubbing/submit");
    }

    /** C5: a dubbing of a single fragment has nothing to join, so 提交 says so and stays; a second 提交 says so again. */
    @Test
    public void aSingleFragmentHasNothingToJoin() {
        app = AppDriver.loggedIn(false);
        app.click("学习");
        app.item("rv_interesting_dubbing", 1, null);
        app.click("开始配音");
        record(0);

        app.click("提交");

        assertEquals("暂无可合成音频", app.lastToast());
        assertEquals(InterestingDubbingDubbingActivity.class, app.current().getClass());
        assertFalse(app.screen(), app.screen().contains("dialog:")); // the loading dialog is gone

        int toasts = ShadowToast.shownToastCount();
        app.click("提交");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("暂无可合成音频", app.lastToast());
    }

    /** Listens to row's original (a tap on the row), then taps its record button and waits until the row shows its score. */
    private void record(int row) {
        app.item("rv", row, "root");
        app.item("rv", row, "ib_voice");
        app.waitFor(20000, () -> rowView(row, R.id.rl_pf).getVisibility() == View.VISIBLE);
    }

    private View rowView(int row, int id) {
        return ((RecyclerView) app.find("rv")).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }
}
