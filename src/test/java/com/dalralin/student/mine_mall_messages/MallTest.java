/*
 * Runs mall exchanges from the Mine tab. openGoods logs in with a given mobile, opens a goods tab
 * and item, and reaches the order-confirm screen; each test then confirms and checks the result
 * page, backend balance and stock, and the order or records. The 120-flower account can pay for
 * the 50-flower pencil set but is refused the coupon, while the other account can pay for the
 * coupon. The driver is made inside each test, so stop skips it when still null.
 */
package com.dalralin.student.mine_mall_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.ExchangeDetailActivity;
import com.dalralin.student.ui.activity.ExchangeRecordActivity;
import com.dalralin.student.ui.activity.ExchangeResultActivity;
import com.dalralin.student.ui.activity.OrderSureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F1-F3: the mall from the Mine tab, an exchange, and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Set only by openGoods and still null if a test fails before calling it.
     */
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Each test must call this first; it leaves the order-confirm screen current, where btn_sure
     * makes the exchange.
     */
    private void openGoods(String mobile, String tab, String name) {
        app = AppDriver.loggedIn(false, mobile);
        app.click("我的");
        app.click("tv_point_mall");
        app.click(tab);
        app.click(name);
        app.find("tv_price"); // the goods' details show with or without an intro video
        app.click("btn_ok");
    }

    @Test
    public void exchangeLowersBalanceAndStockAndShowsInRecords() throws Exception {
        openGoods("13800000000", "实体商品", "卡通铅笔套装");
        // Read before confirming, so the 120 below is the starting balance.
        assertEquals("余额：120小红花", ((TextView) app.find("tv_balance")).getText().toString());
        app.click("btn_sure");

        assertTrue(app.screen(), app.current() instanceof ExchangeResultActivity);
        // The backend is read back, not the screen: 120 - 50 gives 70 flowers, and goods 1001
        // reports a stock of 9.
        assertEquals(70, app.api("flowers").get("data").getAsInt());
        assertEquals(9, app.api("goods/detail?id=1001").getAsJsonObject("data").get("stock").getAsInt());

        // btn_mall leads back to the mall, where the records open; the new record shows as not yet
        // redeemed.
        app.click("btn_mall");
        app.click("tv_exchange_record");
        assertTrue(app.screen(), app.current() instanceof ExchangeRecordActivity);
        app.find("未核销");
    }

    /** F1-F3: 孙小军 (600 flowers) exchanges the blue-card coupon; its order shows the card and the discount. */
    @Test
    public void anExchangedCouponsOrderShowsItsCardAndDiscount() {
        openGoods("13600000000", "虚拟商品", "蓝卡课程优惠券");
        app.click("btn_sure");
        assertTrue(app.screen(), app.current() instanceof ExchangeResultActivity);

        // btn_order opens the order just made, whose detail line joins the card type and the
        // discount.
        app.click("btn_order");
        assertTrue(app.screen(), app.current() instanceof ExchangeDetailActivity);
        assertEquals("蓝卡/优惠金额：￥300", ((TextView) app.find("tv_preferential_amount")).getText().toString());
        app.back();
    }

    @Test
    public void exchangeBeyondTheBalanceIsRefused() throws Exception {
        // The 120-flower account cannot pay for the coupon that the other account exchanges in the
        // test above.
        openGoods("13800000000", "虚拟商品", "蓝卡课程优惠券");
        app.click("btn_sure");

        assertEquals("小红花不足", app.lastToast());
        assertTrue(app.screen(), app.current() instanceof OrderSureActivity);
        // The balance is still 120 and the confirm screen stays open, so a refused exchange
        // deducts nothing.
        assertEquals(120, app.api("flowers").get("data").getAsInt());
    }
}
