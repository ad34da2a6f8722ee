/*
 * Checks message reading from the home page against the backend's unread count. Opening one
 * message drops both the API count and the home badge from 2 to 1. Mark-all-read takes the count
 * to 0 and leaves the list open. unread asks the backend directly, so it does not depend on any
 * screen being refreshed.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;
import com.dalralin.student.ui.activity.MessageDetailActivity;
import com.dalralin.student.ui.activity.MessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1, G2: the home page's messages, read one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.loggedIn(false);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Reads the unread count for classId 21 from the "data" field of the response.
     */
    private int unread() throws Exception {
        return app.api("home/message/noReadCount?classId=21").get("data").getAsInt();
    }

    @Test
    public void readingAMessageLowersTheUnreadCountByOne() throws Exception {
        // The badge starts at 2 before anything is read.
        assertEquals("2", ((TextView) app.find("tv_point")).getText().toString());
        app.click("消息");
        assertTrue(app.screen(), app.current() instanceof MessageListActivity);

        // Taps the tv_detail view inside the first row to open that message.
        app.item("rv", 0, "tv_detail");
        assertTrue(app.screen(), app.current() instanceof MessageDetailActivity);
        app.find("本周五下午举行英语朗读比赛，请同学们做好准备。");
        assertEquals(1, unread());

        // The first back closes the detail and the second closes the list; home must then show the
        // badge lowered to 1.
        app.back();
        app.back();
        assertTrue(app.screen(), app.current() instanceof MainActivity);
        assertEquals("1", ((TextView) app.find("tv_point")).getText().toString());
    }

    @Test
    public void markAllReadLeavesNoneUnread() throws Exception {
        app.click("消息");
        // tv_jump first asks for confirmation; the dialog text is found before it is confirmed.
        app.click("tv_jump");
        app.find("将所有消息标记为已读？");
        app.click("确定");

        assertEquals(0, unread());
        assertTrue(app.screen(), app.current() instanceof MessageListActivity);
    }
}
