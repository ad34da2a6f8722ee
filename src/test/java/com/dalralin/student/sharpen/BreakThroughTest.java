package com.dalralin.student.sharpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.BreakThroughActivity;
import com.dalralin.student.ui.activity.BreakThroughReportActivity;
import com.dalralin.student.ui.activity.GameActivity;
import com.dalralin.student.ui.activity.SelectUnitListActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C9: a break-through lesson opens the game page; the page's viewReport opens the report. */
@RunWith(RobolectricTestRunner.class)
public class BreakThroughTest {
    private AppDriver app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void viewReportOpensTheReportWithTheBackendsScore() throws Exception {
        app = SharpenApp.loggedIn();
        app.click("学习");
        app.click("tv_break_through");
        SharpenApp.item(app, BreakThroughActivity.class, "rv", 0, null);     // 闯关 三年级上册
        SharpenApp.item(app, SelectUnitListActivity.class, "rv", 0, "iv_menu");   // Unit 1: open its lessons
        app.click("Lesson 1 闯关");
        app.waitFor(10000, () -> app.current() instanceof GameActivity);

        assertTrue(app.screen(), app.current() instanceof GameActivity);
        GameActivity game = (GameActivity) app.current();
        WebView web = game.findViewById(R.id.web_view);
        assertEquals(app.backend.baseUrl(), web.getUrl());

        // What the game page does: it reads the break info and asks for the report of this go.
        String[] info = ((String) app.web("getBreakInfo", null)).split(",");
        app.web("viewReport", info[3] + "," + info[5]);
        app.waitFor(10000, () -> SharpenApp.shows(app, "tv_fraction", "80%"));

        assertTrue(app.screen(), app.current() instanceof BreakThroughReportActivity);
        // 4 of the seed lesson's 5 subjects are right
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_fraction", "80%"));
    }
}
