package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Small red flowers and what they buy: the mall (table "goods": type 0 physical, 1 virtual; price,
 * stock), orders (state 1 unused, 2 used, 3 refunded), the flower balance and its records
 * (recordType 0 earned, 1 spent), medals (type 0 days signed in a row, 1 studies, 2 homework done,
 * 3 shares, 4 dubbings; levels earned at the counts in settings.medalRules) and shares.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.api("goods/page", r -> {
            BackendServer.me(r);
            int type = r.integer("type", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : st.rows("goods")) {
                if (type < 0 || J.i(g, "type") == type) {
                    rows.add(J.pick(g, "id", "name", "coverPicUrl", "price", "stock", "sellCount", "cardType", "discountPrice", "type"));
                }
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("goods/detail", r -> {
            BackendServer.me(r);
            return Reply.ok(st.need("goods", r.lng("id", -1), "商品不存在").deepCopy());
        });

        s.api("goods/exchange", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject g = st.need("goods", r.lng("goodsId", -1), "商品不存在");
            if (J.i(g, "stock") <= 0) {
                throw new Refusal(3000, "库存不足");
            }
            int price = J.i(g, "price");
            if (J.i(me, "flowers") < price) {
                throw new Refusal(3000, "小红花不足");
            }
            me.addProperty("flowers", J.i(me, "flowers") - price);
            st.insert("flowerRecords", J.obj("studentId", J.l(me, "id"), "recordType", 1, "introduction", "兑换 " + J.s(g, "name"),
                    "integralNum", price, "addTime", Store.now()));
            g.addProperty("stock", J.i(g, "stock") - 1);
            g.addProperty("sellCount", J.i(g, "sellCount") + 1);
            JsonObject order = st.insert("orders", J.obj("studentId", J.l(me, "id"), "goodsId", J.l(g, "id"), "totalAmount", price,
                    "state", 1, "addTime", Store.now()));
            return Reply.ok("兑换成功", J.of(J.l(order, "id")));
        });

        s.api("goods/exchangeRecord", r -> {
            JsonObject me = BackendServer.me(r);
            List<JsonObject> orders = st.where("orders", o -> J.l(o, "studentId") == J.l(me, "id"));
            orders.sort(Comparator.comparing((JsonObject o) -> J.s(o, "addTime")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : orders) {
                rows.add(order(st, o));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("goods/order/detail", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject o = st.find("orders", r.lng("orderId", -1));
            if (o == null || J.l(o, "studentId") != J.l(me, "id")) {
                throw new Refusal(3000, "订单不存在");
            }
            return Reply.ok(order(st, o));
        });

        s.api("flowers", r -> Reply.ok(J.of(J.i(BackendServer.me(r), "flowers"))));

        s.api("flower/page", r -> {
            JsonObject me = BackendServer.me(r);
            List<JsonObject> list = st.where("flowerRecords", x -> J.l(x, "studentId") == J.l(me, "id"));
            list.sort(Comparator.comparing((JsonObject x) -> J.s(x, "addTime")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : list) {
                rows.add(J.pick(x, "id", "recordType", "introduction", "integralNum", "addTime"));
            }
            return Reply.envelope(0, "操作成功", Store.page(rows, r), J.obj("flowerCount", J.i(me, "flowers")));
        });

        s.api("medal/getList", r -> {
            JsonObject me = BackendServer.me(r);
            award(st, me);
            JsonArray list = new JsonArray();
            for (JsonObject m : st.where("medals", x -> J.l(x, "studentId") == J.l(me, "id"))) {
                list.add(J.pick(m, "type", "level", "isConfirm"));
            }
            return Reply.envelope(0, "操作成功", list, J.obj("headPortrait", J.s(me, "headPortrait")));
        });

        s.api("receive", r -> {
            JsonObject me = BackendServer.me(r);
            award(st, me);
            int type = r.integer("type", -1);
            int level = r.integer("level", -1);
            JsonObject m = st.first("medals", x -> J.l(x, "studentId") == J.l(me, "id") && J.i(x, "type") == type && J.i(x, "level") == level);
            if (m == null) {
                throw new Refusal(3000, "您还未获得该勋章");
            }
            if (J.i(m, "isConfirm") == 1) {
                throw new Refusal(3000, "您已获得该勋章");
            }
            m.addProperty("isConfirm", 1);
            return Reply.ok("领取成功", null);
        });

        s.api("share/record", r -> {
            JsonObject me = BackendServer.me(r);
            st.rows("shares").add(J.obj("studentId", J.l(me, "id"), "objectId", r.lng("objectId", 0), "type", r.integer("type", 0),
                    "addTime", Store.now()));
            return Reply.ok("分享成功", null);
        });
    }

    private static JsonObject order(Store st, JsonObject o) {
        JsonObject g = st.find("goods", J.l(o, "goodsId"));
        boolean physical = J.i(g, "type") == 0;
        return J.obj("id", J.l(o, "id"), "goodsId", J.l(o, "goodsId"), "goodsName", J.s(g, "name"), "picUrl", J.s(g, "coverPicUrl"),
                "goodsType", J.i(g, "type"), "state", J.i(o, "state"), "totalAmount", J.i(o, "totalAmount"), "addTime", J.s(o, "addTime"),
                "orderNoUrl", physical ? st.fileUrl("qr.png") : null, "cardType", g != null && g.has("cardType") ? g.get("cardType") : null,
                "discountPrice", J.i(g, "discountPrice"));
    }

    /** Adds n flowers with a record (n &lt;= 0 does nothing). */
    static void addFlowers(Store st, JsonObject me, int n, String why) {
        if (n <= 0) {
            return;
        }
        me.addProperty("flowers", J.i(me, "flowers") + n);
        st.insert("flowerRecords", J.obj("studentId", J.l(me, "id"), "recordType", 0, "introduction", why, "integralNum", n,
                "addTime", Store.now()));
    }

    /** The most days the student signed in one after another. */
    private static int longestRun(Store st, long id) {
        Set<String> days = new HashSet<>();
        for (JsonObject sign : st.where("signs", x -> J.l(x, "studentId") == id)) {
            days.add(J.s(sign, "date"));
        }
        int longest = 0;
        for (String d : days) {
            int run = 0;
            for (LocalDate day = LocalDate.parse(d); days.contains(day.toString()); day = day.minusDays(1)) {
                run++;
            }
            longest = Math.max(longest, run);
        }
        return longest;
    }

    /** Gives the student every medal level their counts reach (new ones unconfirmed). */
    private static void award(Store st, JsonObject me) {
        long id = J.l(me, "id");
        int[] counts = {
            longestRun(st, id),
            st.where("studies", x -> J.l(x, "studentId") == id && J.i(x, "submitted") == 1).size(),
            st.where("taskStates", x -> J.l(x, "studentId") == id && (J.i(x, "state") == 1 || J.i(x, "state") == 3)).size(),
            st.where("shares", x -> J.l(x, "studentId") == id).size(),
            st.where("studies", x -> J.l(x, "studentId") == id && J.i(x, "submitted") == 1
                    && "DUBBING".equals(J.s(x, "kind"))).size()
        };
        JsonObject rules = J.o(st.settings, "medalRules");
        for (int type = 0; type < counts.length; type++) {
            JsonArray levels = J.a(rules, String.valueOf(type));
            for (int level = 1; level <= levels.size(); level++) {
                if (counts[type] < levels.get(level - 1).getAsInt()) {
                    break;
                }
                final int t = type;
                final int l = level;
                if (st.first("medals", x -> J.l(x, "studentId") == id && J.i(x, "type") == t && J.i(x, "level") == l) == null) {
                    st.rows("medals").add(J.obj("studentId", id, "type", type, "level", level, "isConfirm", 0));
                }
            }
        }
    }
}
