/*
 * Checks the flower pages reached from the Mine tab against the backend's data. An exchange record
 * opens its order detail, and the flower history shows a total of 120 with a -50 exchange and a +5
 * entry. Receiving a new medal is confirmed through the backend API, not the screen. Each test
 * logs in fresh and starts on Mine.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.ExchangeDetailActivity;
import com.dalralin.student.ui.activity.MyRedLittleSafflowerActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F3-F5 from the Mine tab: an order of the exchange records, the flower history, the medals. */
@RunWith(RobolectricTestRunner.class)
public class FlowersTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.loggedIn(false);
        app.click("我的");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void anExchangeRecordOpensItsOrder() {
        app.click("tv_point_mall");
        app.click("tv_exchange_record");
        // Taps the first row of the list "rv"; the third argument is null here, where MessagesTest
        // names a view inside the row.
        app.item("rv", 0, null);
        assertTrue(app.screen(), app.current() instanceof ExchangeDetailActivity);
        app.find("卡通铅笔套装");
        app.find("50小红花");
        app.back();
    }

    @Test
    public void theFlowerHistoryShowsTheTotalAndTheRecords() {
        app.click("我的小红花");
        assertTrue(app.screen(), app.current() instanceof MyRedLittleSafflowerActivity);
        // 120 is also the balance MallTest reads before any exchange on this account.
        assertEquals("120", ((android.widget.TextView) app.find("tv_flower_num")).getText().toString());
        app.find("兑换 卡通铅笔套装");
        app.find("-50小红花");
        app.find("+5小红花");
    }

    @Test
    public void aNewMedalIsReceived() throws Exception {
        app.click("tv_my_medal");
        app.find("恭喜获得新勋章");
        app.find("学习达人1级");
        // Tapping the receive button must mark the medal confirmed on the backend, which the loop
        // below reads back.
        app.click("领取");

        // Keeps isConfirm of the entry with type 1 and level 1; if several match, the last one
        // decides, and if none match, received stays false and the assertion fails.
        boolean received = false;
        for (JsonElement m : app.api("medal/getList").getAsJsonArray("data")) {
            if (m.getAsJsonObject().get("type").getAsInt() == 1 && m.getAsJsonObject().get("level").getAsInt() == 1) {
                received = m.getAsJsonObject().get("isConfirm").getAsInt() == 1;
            }
        }
        assertTrue(received);
    }
}
