package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.study.FollowReadingSteps;
import com.dalralin.student.ui.activity.AcademicReportDetailActivity;
import com.dalralin.student.ui.activity.MyHomeWorkDetailActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * E3: the corrected 单词听写 homework, opened from 已提交, shows its time, title and the teacher's score;
     * the 教材跟读 homework, redone, plays each sentence's own recording as its button is tapped.
     */
    @Test
    public void aSubmittedHomeworkShowsItsResult() throws Exception {
        app = CircleHomeworkApp.loggedIn();
        app.click("rl_homework_more");
        app.item("rv", 2, null);
        app.click("练习名称：教材跟读");
        app.click("btn_do_homework");
        FollowReadingSteps.readOpenLesson(app);
        app.click("提交");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);
        app.click("完成");
        app.click("已提交");
        app.click("练习名称：单词听写");

        assertTrue(app.screen(), app.current() instanceof MyHomeWorkDetailActivity);
        assertEquals("单词听写：Unit 1", CircleHomeworkApp.text(app, "tv_title"));
        assertEquals("67", CircleHomeworkApp.text(app, "tv_fraction"));
        assertEquals(CircleHomeworkApp.CLIP_MS / 1000 + "s", CircleHomeworkApp.text(app, "tv_video_time")); // the teacher's voice, beside its play button
        assertFalse(app.screen(), app.screen().contains("tv_count_duration")); // no video player for a homework without one

        app.back();
        app.click("练习名称：教材跟读");
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(CircleHomeworkApp.CLIP_MS, 0);
        });
        app.item("rv_sentence", 0, "ib_player");
        app.item("rv_sentence", 1, "ib_player");
        JsonArray reads = app.api("home/task/detail2?taskId=303").getAsJsonObject("data").getAsJsonArray("followReadList")
                .get(0).getAsJsonObject().getAsJsonArray("readList");
        assertEquals(Arrays.asList(DataSource.toDataSource(reads.get(0).getAsJsonObject().get("audioUrl").getAsString()),
                DataSource.toDataSource(reads.get(1).getAsJsonObject().get("audioUrl").getAsString())), played);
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
