package com.dalralin.student.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.FollowReadingActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The study result (C2) of a read lesson: its score, sharing to the study circle or WeChat, 完成. */
@RunWith(RobolectricTestRunner.class)
public class StudyResultTest {

    private AppDriver app;

    @Before
    public void device() {
        AppDriver.device(1000);
    }

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** C2: 完成 closes the result and goes back to the textbook list. */
    @Test
    public void doneLeavesTheResult() {
        app = AppDriver.loggedIn(false);
        submitLesson();
        app.click("iv_player");
        assertEquals("00:01", ((TextView) app.find("tv_voice_duration")).getText().toString()); // the reading (1 s) has played

        app.click("完成");

        assertEquals(FollowReadingActivity.class, app.current().getClass());
    }

    /** C2: sharing to WeChat friends needs WeChat; without it nothing is shared. */
    @Test
    public void weChatSharingNeedsWeChat() {
        app = AppDriver.loggedIn(false);
        submitLesson();
        long workId = app.current().getIntent().getLongExtra("id", -1);

        app.click("微信");

        assertEquals("请先安装微信", app.lastToast());
        assertEquals(0, shares(workId));
        assertEquals(StudyResultActivity.class, app.current().getClass());
    }

    /** Reads Lesson 1 of the first textbook through and submits it; the result is in front. */
    private void submitLesson() {
        FollowReadingSteps.readLessonOne(app);
        app.click("提交");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);
        assertEquals(app.screen(), StudyResultActivity.class, app.current().getClass());
        assertEquals(String.valueOf(app.current().getIntent().getIntExtra("score", -1)),
                ((TextView) app.find("tv_fraction")).getText().toString());
        assertFalse(app.screen(), app.screen().contains("暂无错词"));
    }

    /** The share/record requests the backend has had for the work. */
    private int shares(long workId) {
        return (int) app.backend.console().stream().filter(l -> l.startsWith("POST /api/share/record") && l.contains("objectId=" + workId)).count();
    }
}
