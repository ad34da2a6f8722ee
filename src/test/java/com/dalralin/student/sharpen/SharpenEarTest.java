package com.dalralin.student.sharpen;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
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

    @Test
    public void anAudioBookPlayedThroughIsSubmitted() {
        openSharpenEar();
        app.item("rv", 0, null);              // 英语三年级上册 磨耳朵
        app.item("rv", 0, null);              // Unit 1 Hello
        app.click("Lesson 1 Greetings");
        assertTrue(app.screen(), app.current() instanceof SharpenEarDetailActivity);
        assertTrue(app.screen(), app.screen().contains("[tvTitle] 1/2"));

        app.click("ib_player");
        app.advance(SharpenApp.CLIP_MS + 500);
        assertTrue(app.screen(), app.screen().contains("[tvTitle] 2/2"));
        app.click("btn_submit");

        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        assertTrue(app.screen(), app.screen().contains("[tv_fraction] 100"));   // both pages heard
    }

    @Test
    public void aVideoWatchedThroughIsSubmitted() {
        openSharpenEar();
        app.click("教材视频");
        // the pager keeps its neighbour pages laid out: tap the row on the video tab's own list
        SharpenEarActivity screen = (SharpenEarActivity) app.current();
        RecyclerView list = screen.getMFragments().get(1).requireView().findViewById(R.id.rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // 教材视频 Unit 1
        app.settle();
        assertTrue(app.screen(), app.current() instanceof VideoActivity);

        app.advance(SharpenApp.CLIP_MS + 500);
        app.click("btn_submit");

        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        assertTrue(app.screen(), app.screen().contains("[tv_fraction] 100"));
    }
}
