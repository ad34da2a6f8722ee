/*
 * Logs in with the seed account, opens the homework lists, and either drives a pending homework
 * through to submission or tries one whose start time hasn't come. clockAt moves the default time
 * zone so local time reads a chosen hour. stop stops any started app and puts back the zone saved
 * when the test object was made. shows looks for a visible TextView with exactly the given text in
 * a view tree. submittedHas reads the class's submitted list straight from the backend.
 */
package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.MyHomeWorkActivity;
import com.dalralin.student.ui.activity.MyHomeWorkNotDetailActivity;
import com.dalralin.student.ui.activity.SharpenEarDetailActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The homework jobs against the backend replacement: the lists (E1) and doing a pending homework (E2). */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * Null until openHomework runs; stop checks for that.
     */
    private AppDriver app;
    /**
     * JUnit makes a new instance for each test, so this is the zone as it was before that test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
        TimeZone.setDefault(zone);
    }

    /** Sets the local time (the app's and the backend's) to hour:minute now, by the default time zone's offset. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600_000L;
        // Wanted local time of day minus the current time, taken modulo a day. At 10:00 UTC,
        // wanting 00:30 gives 30 − 600 = −570 min, and floorMod turns that into 870 min.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - System.currentTimeMillis(), day);
        // Half a day or more is moved down by a day to keep the offset within ±12 h. 870 min
        // becomes −570 min (UTC−9:30), and 10:00 UTC reads 00:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "clockAt"));
    }

    private void openHomework() {
        app = CircleHomeworkApp.loggedIn();
        app.click("rl_homework_more");
        assertTrue(app.screen(), app.current() instanceof MyHomeWorkActivity);
    }

    private static boolean shows(View v, String text) {
        // A hidden view hides its whole subtree, so text in a gone row or a hidden list is not
        // found.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the whole text, so a longer label containing the text does not
        // match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean submittedHas(long taskId) throws Exception {
        // Only the first 50 records of page 1 (type 1, class 21) are searched.
        for (JsonElement e : app.api("home/task/page?classId=21&type=1&page=1&size=50")
                .getAsJsonObject("data").getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("id").getAsLong() == taskId) {
                return true;
            }
        }
        return false;
    }

    /** E1 + E2: the pending 磨耳朵 homework, listened through and submitted at 00:30, leaves 未提交 and shows under 已提交. */
    @Test
    public void aDonePendingHomeworkMovesToSubmitted() throws Exception {
        // The clock is set before the app starts, so the app and the backend both see 00:30 from
        // their first request.
        clockAt(0, 30);
        openHomework();
        MyHomeWorkActivity lists = (MyHomeWorkActivity) app.current();
        // getNoFinish and getFinish are the two list fragments; requireView throws if a fragment
        // has no view yet.
        assertTrue(app.screen(), shows(lists.getNoFinish().requireView(), "练习名称：磨耳朵"));
        assertFalse(shows(lists.getFinish().requireView(), "练习名称：磨耳朵"));

        app.click("练习名称：磨耳朵");
        assertTrue(app.screen(), app.current() instanceof MyHomeWorkNotDetailActivity);
        // The detail screen must not have shown the 单元不存在 toast on opening.
        assertNotEquals("单元不存在", app.lastToast());
        app.click("btn_do_homework");
        assertTrue(app.screen(), app.current() instanceof SharpenEarDetailActivity);
        app.click("ib_player");
        // Every media source reports CLIP_MS, so advancing 500 ms past it lets the clip play to
        // its end before submitting.
        app.advance(CircleHomeworkApp.CLIP_MS + 500);
        app.click("btn_submit");
        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        app.click("完成");
        // Back is pressed until the same lists activity is on top, compared by identity, so the
        // fragments read below are the ones checked above.
        while (app.current() != lists) {
            app.back();
        }

        assertFalse(app.screen(), shows(lists.getNoFinish().requireView(), "练习名称：磨耳朵"));
        assertTrue(app.screen(), shows(lists.getFinish().requireView(), "练习名称：磨耳朵"));
        assertTrue(app.screen(), shows(lists.getFinish().requireView(), "老师评语："));   // not corrected yet
        // The backend's own submitted list holds task 301 too, not only the app's screen.
        assertTrue(submittedHas(301));
    }

    /** E2: a homework whose start time is still ahead (闯关, from tomorrow) can't be begun. */
    @Test
    public void aHomeworkBeforeItsStartTimeCannotBeDone() {
        // No clockAt here: the real clock is used, which is earlier than the 闯关 homework's start
        // tomorrow.
        openHomework();
        app.click("练习名称：闯关");
        assertTrue(app.screen(), app.current() instanceof MyHomeWorkNotDetailActivity);

        app.click("btn_do_homework");

        assertEquals("做作业的时间还没有到哦", app.lastToast());
        // The refusal is only a toast; the detail screen stays open.
        assertTrue(app.screen(), app.current() instanceof MyHomeWorkNotDetailActivity);
    }
}
