package com.dalralin.student.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;

/** The follow-reading steps that the study and study-circle tests share (英语三年级上册, Unit 1). */
public final class FollowReadingSteps {

    private FollowReadingSteps() {
    }

    /** 学习 → 教材跟读 → the first textbook → unfolds Unit 1 → taps the lesson. */
    public static void openLesson(AppDriver app, String lesson) {
        app.click("学习");
        app.click("tv_follow_up_reading_of_textbook");
        app.item("rv", 0, null);
        app.item("rv", 0, "iv_menu");
        app.click(lesson);
    }

    /** Reads both pages of Lesson 1 (two sentences, then one), leaving the last page ready to submit. */
    public static void readLessonOne(AppDriver app) {
        openLesson(app, "Lesson 1 Greetings");
        readOpenLesson(app);
    }

    /** Reads both pages of the open Lesson 1 (two sentences, then one), leaving the last page ready to submit. */
    public static void readOpenLesson(AppDriver app) {
        record(app, 0);
        record(app, 1);
        app.click("下一页");
        assertEquals("2/2", ((TextView) app.find("tvTitle")).getText().toString());
        record(app, 0);
        assertTrue(app.find("btn_submit").isEnabled());
    }

    /** Selects row, taps the record button and waits until the row shows its score. */
    public static void record(AppDriver app, int row) {
        app.item("rv_question", row, null);
        app.click("跟读");
        app.waitFor(15000, () -> {
            View score = rowView(app, row, R.id.rl_pf);
            return score != null && score.getVisibility() == View.VISIBLE;
        });
        assertEquals(app.screen(), View.VISIBLE, rowView(app, row, R.id.rl_pf).getVisibility());
    }

    /** The view id in the sentence row, or null while the row is not laid out. */
    public static View rowView(AppDriver app, int row, int id) {
        RecyclerView list = (RecyclerView) app.current().findViewById(R.id.rv_question);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView.findViewById(id);
    }
}
