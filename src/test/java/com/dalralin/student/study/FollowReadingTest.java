package com.dalralin.student.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.FollowReadingDetailActivity;
import com.dalralin.student.ui.activity.SelectUnitListActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The study hub (B6) and textbook follow-reading with speech scoring (C1) against the backend
 * replacement: 英语三年级上册, Unit 1, Lesson 1 (page 1: two sentences, page 2: one).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowReadingTest {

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

    /** B6: the 学习 tab lists the class's textbooks and dubbings; a textbook opens its units. */
    @Test
    public void studyHubOpensATextbook() {
        app = AppDriver.loggedIn(false);
        app.click("学习");
        String screen = app.screen();
        assertTrue(screen, screen.contains("英语三年级上册"));
        assertTrue(screen, screen.contains("Peppa at the park"));

        app.item("rv_follow_up_reading_of_textbook", 0, null);

        assertEquals(SelectUnitListActivity.class, app.current().getClass());
        assertTrue(app.screen(), app.screen().contains("Unit 1 Hello"));
    }

    /** B6 on a pad: the home page's 学习 opens the study page with the same lists. */
    @Test
    public void padStudyPageOpensATextbook() {
        app = AppDriver.loggedIn(true);
        app.click("rl_study");
        String screen = app.screen();
        assertTrue(screen, screen.contains("fragment: StudyTabFragment"));
        assertTrue(screen, screen.contains("英语三年级上册"));

        app.item("rv_follow_up_reading_of_textbook", 0, null);

        assertEquals(SelectUnitListActivity.class, app.current().getClass());
        assertTrue(app.screen(), app.screen().contains("Unit 1 Hello"));
    }

    /** C1: a recorded sentence is scored; the row shows the score and the backend keeps it with the recording. */
    @Test
    public void aRecordedSentenceGetsAScoreAndIsStored() throws Exception {
        app = AppDriver.loggedIn(false);
        FollowReadingSteps.openLesson(app, "Lesson 1 Greetings");
        assertEquals(FollowReadingDetailActivity.class, app.current().getClass());
        assertEquals("1/2", ((TextView) app.find("tvTitle")).getText().toString());
        long studyId = app.current().getIntent().getLongExtra("objectId", -1);

        FollowReadingSteps.record(app, 0);

        String score = ((TextView) FollowReadingSteps.rowView(app, 0, R.id.tv_pf)).getText().toString();
        JsonObject area = app.api("study/read/childLesson?lessonId=421&type=1&objectId=" + studyId).get("data")
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("areaList").get(0).getAsJsonObject();
        assertEquals(score, area.get("score").getAsString());
        assertTrue(area.get("submitAudioUrl").getAsString().contains("/file/"));
    }

    /** C1: with every sentence read, 提交 on the last page mixes each recording, joins them once, submits and opens the result. */
    @Test
    public void submittingTheLastPageOpensTheResult() {
        app = AppDriver.loggedIn(false);
        FollowReadingSteps.readLessonOne(app);

        app.click("提交");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);

        assertEquals(StudyResultActivity.class, app.current().getClass());
        int score = app.current().getIntent().getIntExtra("score", -1);
        assertTrue(score > 0);
        assertEquals(String.valueOf(score), ((TextView) app.find("tv_fraction")).getText().toString());
        app.assertJoinedOnceAndSubmitted("study/read/submit");
    }

    /** C1: the page can't be turned while a sentence on it is unread; reading the last one turns 下一页 on. */
    @Test
    public void everySentenceMustBeReadBeforeTheNextPage() {
        app = AppDriver.loggedIn(false);
        FollowReadingSteps.openLesson(app, "Lesson 1 Greetings");
        FollowReadingSteps.record(app, 0);
        assertFalse(app.find("btn_submit").isEnabled());

        FollowReadingSteps.record(app, 1);

        assertTrue(app.find("btn_submit").isEnabled());
    }

    /** C1: a lesson not open for reading is refused in the unit list. */
    @Test
    public void aClosedLessonCannotBeStudied() {
        app = AppDriver.loggedIn(false);
        FollowReadingSteps.openLesson(app, "Lesson 2 Colours");

        assertEquals("该课时暂不能学习", app.lastToast());
        assertEquals(SelectUnitListActivity.class, app.current().getClass());
    }
}
