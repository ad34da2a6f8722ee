/*
 * Drives the 磨耳朵 screens end to end on a logged-in phone. Each test opens the sharpen-ear page,
 * taps an item in one of its tab lists, runs the simulated clock through the media, submits, and
 * checks the study result. Every clip lasts SharpenApp.CLIP_MS, so advancing the clock by that
 * much finishes one.
 */
package com.dalralin.student.sharpen;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.SelectUnitListActivity;
import com.dalralin.student.ui.activity.SharpenEarActivity;
import com.dalralin.student.ui.activity.SharpenEarDetailActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.dalralin.student.ui.activity.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C6 and C7: listen to a textbook's audio book, watch a textbook video, and submit. */
@RunWith(RobolectricTestRunner.class)
public class SharpenEarTest {
    /**
     * Set by openSharpenEar, so each test must call it first or tearDown stops a null driver.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        app.stop();
    }

    private void openSharpenEar() {
        app = SharpenApp.loggedIn();
        app.click("学习");
        app.click("tv_sharpen_ear");
    }

    /** Taps the first row of the tab's list (the pager keeps its neighbour pages laid out, so each tab's list is its own). */
    private void tap(int tab) {
        // The cast only holds while the sharpen-ear page is in front, so tap belongs right after
        // openSharpenEar or a tab switch.
        SharpenEarActivity screen = (SharpenEarActivity) app.current();
        RecyclerView list = screen.getMFragments().get(tab).requireView().findViewById(R.id.rv);
        // Waits for the tab's list to fill; row 0 needs a laid-out holder before it is clicked,
        // and settle lets the opened screen come up.
        app.waitFor(10000, () -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
    }

    @Test
    public void anAudioBookPlayedThroughIsSubmitted() {
        openSharpenEar();
        tap(0);                                                         // 英语三年级上册 磨耳朵
        SharpenApp.item(app, SelectUnitListActivity.class, "rv", 0, "iv_menu");   // Unit 1 Hello: open its lessons
        app.click("Lesson 1 Greetings");
        // Waiting on the title as well as the screen makes sure the lesson's page count has loaded
        // before playback starts.
        app.waitFor(10000, () -> app.current() instanceof SharpenEarDetailActivity && SharpenApp.shows(app, "tvTitle", "1/2"));
        assertTrue(app.screen(), SharpenApp.shows(app, "tvTitle", "1/2"));

        app.click("ib_player");
        assertTrue(app.screen(), SharpenApp.shows(app, "tvTitle", "1/2"));   // page 1 is heard until its end (2 s)
        // One clip length (4000 ms) ends page 1's audio, which moves the reader on to page 2.
        app.advance(SharpenApp.CLIP_MS);
        assertTrue(app.screen(), SharpenApp.shows(app, "tvTitle", "2/2"));
        app.click("btn_submit");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);

        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_fraction", "100"));   // both pages heard
    }

    @Test
    public void aVideoWatchedThroughIsSubmitted() {
        openSharpenEar();
        // Switches to the second tab, so tap(1) reads that fragment's list.
        app.click("教材视频");
        tap(1);                                                         // 教材视频 Unit 1
        assertTrue(app.screen(), app.current() instanceof VideoActivity);

        // The extra 500 ms past the clip length lets playback finish before submitting.
        app.advance(SharpenApp.CLIP_MS + 500);
        app.click("btn_submit");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);

        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_fraction", "100"));
    }
}
