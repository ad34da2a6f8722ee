package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.AcademicReportDetailActivity;
import com.dalralin.student.ui.activity.MyHomeWorkDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reviewing a submitted homework (E3) and reading the academic report of a day (E4). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** E3: the corrected 单词听写 homework, opened from 已提交, shows its time, title and the teacher's score. */
    @Test
    public void aSubmittedHomeworkShowsItsResult() {
        app = CircleHomeworkApp.loggedIn();
        app.click("rl_homework_more");
        app.click("已提交");
        app.click("练习名称：单词听写");

        assertTrue(app.screen(), app.current() instanceof MyHomeWorkDetailActivity);
        assertEquals("单词听写：Unit 1", CircleHomeworkApp.text(app, "tv_title"));
        assertEquals("67", CircleHomeworkApp.text(app, "tv_fraction"));
        assertEquals("2s", CircleHomeworkApp.text(app, "tv_video_time")); // the teacher's voice, beside its play button
        assertFalse(app.screen(), app.screen().contains("tv_count_duration")); // no video player for a homework without one
    }

    /** E4: 我的 → 学情报告, a day of the month opens that day's scores as the backend reports them. */
    @Test
    public void aDayOfTheReportShowsItsScores() throws Exception {
        app = CircleHomeworkApp.loggedIn();
        CircleHomeworkApp.tab(app, "我的");
        app.click("tv_academic_report");
        JsonObject day = app.api("study/timeList").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("monthList").get(0).getAsJsonObject().getAsJsonArray("dayList").get(0).getAsJsonObject();

        app.click("iv_menu");
        app.click(day.get("day").getAsString());

        assertTrue(app.screen(), app.current() instanceof AcademicReportDetailActivity);
        JsonObject report = app.api("study/report?begin=" + day.get("begin").getAsString().replace(" ", "%20")
                + "&end=" + day.get("end").getAsString().replace(" ", "%20")).getAsJsonObject("data");
        assertEquals(report.get("pron").getAsInt() + "分", CircleHomeworkApp.text(app, "tv_fraction_left"));
        assertEquals(report.get("sentenceFluency").getAsInt() + "分", CircleHomeworkApp.text(app, "tv_fraction"));
        // the day's two sentences: one read through without a misread word, one with a word left out and one misread
        assertEquals("1个", CircleHomeworkApp.text(app, "tv_sentence_complete"));
        assertEquals("1个", CircleHomeworkApp.text(app, "tv_sentence_pronunciation"));
    }
}
