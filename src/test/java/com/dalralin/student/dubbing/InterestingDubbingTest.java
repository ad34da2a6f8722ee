package com.dalralin.student.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.InterestingDubbingDetailActivity;
import com.dalralin.student.ui.activity.InterestingDubbingDubbingActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fun-dubbing jobs against the backend replacement: the library (C3), the detail with its
 * rankings (C4) and recording and submitting a dubbing (C5).
 */
@RunWith(RobolectricTestRunner.class)
public class InterestingDubbingTest {

    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** C3: 学习 → 趣配音 lists the 实境配音 dubbings of the first category; a tap opens that dubbing. */
    @Test
    public void libraryOpensADubbing() {
        app = DubbingSteps.loggedIn(false);
        DubbingSteps.openLibrary(app);
        assertTrue(app.screen(), app.screen().contains("Peppa at the park"));

        app.item("rv", 0, null);

        assertEquals(InterestingDubbingDetailActivity.class, app.current().getClass());
        assertEquals("Peppa at the park", ((TextView) app.find("tv_title")).getText().toString());
    }

    /** C4: taking back the like of a ranked dubbing lowers its count, liking it again raises it; the backend keeps each. */
    @Test
    public void aLikeChangesTheCount() throws Exception {
        app = DubbingSteps.loggedIn(false);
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

    private String likeCount() {
        return ((TextView) app.find("iv_praise_num")).getText().toString();
    }

    private JsonObject ranked() throws Exception {
        return DubbingSteps.get(app, "study/dubbing/detail?id=511&type=1").getAsJsonArray("rankingList").get(0).getAsJsonObject();
    }
}
