/*
 * Part of the stand-in for the app's server (see StubServer): the realtime order (实时单) and the
 * official-website order. A realtime order is made from chosen seed flights and waits for payment
 * (WAITPAY) until it is paid; its seat check runs in polls (seatCheck CHECKING, then LOCKED when the
 * seats are held); an order of flights that airline sites sell (server/sellers.json) is one order
 * per seller, bought on the seller's page.
 * Orders live in the store's "orders" table, next to the other orders of the user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class RealtimeEndpoints {

    /** Codes the realtime pages tell apart: not enough seats, the flight has left, order unknown. */
    static final int NO_SEATS = 50002, DEPARTED = 50004, NO_ORDER = 20310;

    /** Polls of the seat check, and the time between them. */
    static final int POLLS = 6, POLL_MILLIS = 1500;

    private RealtimeEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v21/real-time-order/create", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return create(c);
            }
        });
        StubServer.Endpoint detail = new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return detail(c, order(c, c.str("orderId", "")));
            }
        };
        server.route("v22/real-time-order/ticket-detail", detail);
        server.route("v20/real-time-order/pre-check-ticket-num", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject out = new JsonObject();
                price(c.store, order(c, c.str("orderId", "")), out);
                return out;
            }
        });
        StubServer.Endpoint check = new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return check(c);
            }
        };
        server.route("v24/real-time-order/check-ticket-num", check);
        server.route("v24/order/check-ticket-num", check);
        server.route("v20/order/matched-ticket-detail", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject o = order(c, c.str("orderId", ""));
                int ticket = c.num("ticketId", 0);
                if (ticket != 0) {
                    // The flights of the order's monitor row of this ticket id (OrderEndpoints.ticketId): both of a round trip.
                    JsonArray ids = new JsonArray();
                    ids.add(ticket);
                    for (JsonObject f : HuntEndpoints.offers(c.store, StubServer.Call.str(o, "fromLoc", ""),
                            StubServer.Call.str(o, "toLoc", ""), "YES".equals(StubServer.Call.str(o, "roundTrip", "NO")))) {
                        if (OrderEndpoints.ticketId(f) == ticket) {
                            ids = new JsonArray();
                            for (JsonElement leg : f.getAsJsonArray("segments")) {
                                ids.add(leg.getAsJsonObject().get("flightId"));
                            }
                        }
                    }
                    o.add("flightIds", ids);
                }
                JsonObject out = detail(c, o);
                out.add("pids", o.get("flightIds"));
                return out;
            }
        });
        server.route("v20/real-time-order/get-payed-orders", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return hunting(c);
            }
        });
        server.route("v21/official/ticket-detail", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return official(c);
            }
        });
        server.route("v21/official/pay-success", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject o = order(c, c.str("orderId", ""));
                o.addProperty("status", "PAYED");
                o.addProperty("statusName", "已在官网支付");
                JsonObject out = new JsonObject();
                out.addProperty("jumpUrl", c.baseUrl + "/official/paid?orderId=" + o.get("orderId").getAsString());
                return out;
            }
        });
        server.route("v8/i/check-coupons", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                claim(c, c.requireUser());
                return new JsonObject();
            }
        });
    }

    /** OrderIdList: the ids of the new orders and their channel (OFFICIAL when sellers sell the first flight). */
    static JsonObject create(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.user();
        JsonArray ids = c.data.has("flightIds") ? c.data.getAsJsonArray("flightIds") : new JsonArray();
        JsonArray flights = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject f = flight(c.store, e.getAsInt());
            if (f == null) {
                throw new StubServer.ApiError(NO_ORDER, "航班已售完，请选择其他航班");
            }
            flights.add(f);
        }
        if (flights.size() == 0) {
            throw new StubServer.ApiError(NO_ORDER, "请选择航班");
        }
        JsonArray sellers = sellers(flights.get(0).getAsJsonObject().get("companyId").getAsString());
        JsonArray orderIds = new JsonArray();
        for (int i = 0; i < Math.max(1, sellers.size()); i++) {
            JsonObject o = newOrder(c, user, flights, ids);
            if (sellers.size() > 0) {
                o.addProperty("type", "OFFICIAL");
                o.add("seller", sellers.get(i));
            }
            orderIds.add(o.get("orderId").getAsString());
        }
        JsonObject out = new JsonObject();
        out.add("orderIds", orderIds);
        out.addProperty("channel", sellers.size() > 0 ? "OFFICIAL" : "REALTIME");
        return out;
    }

    private static JsonObject newOrder(StubServer.Call c, StubStore.User user, JsonArray flights, JsonArray ids) {
        JsonObject go = flights.get(0).getAsJsonObject();
        JsonObject back = flights.size() > 1 ? flights.get(1).getAsJsonObject() : null;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "R" + (System.nanoTime() / 1000 % 100000000L));
        o.addProperty("uid", user == null ? 0 : user.uid);
        o.addProperty("type", "REAL_TIME");
        o.addProperty("status", "WAITPAY");
        o.addProperty("statusName", "待支付");
        o.add("flightIds", ids);
        o.addProperty("fromLoc", go.get("fromLoc").getAsString());
        o.addProperty("toLoc", go.get("toLoc").getAsString());
        o.addProperty("roundTrip", back != null ? "YES" : "NO");
        o.addProperty("departureTimeStrMin", go.get("date").getAsString());
        o.addProperty("departureTimeStrMax", (back != null ? back : go).get("date").getAsString());
        o.addProperty("durationMin", back != null ? HomeEndpoints.days(go, back) : 0); // the stay, as a hunt order's
        o.addProperty("durationMax", back != null ? HomeEndpoints.days(go, back) : 0);
        o.addProperty("descTitle", go.get("fromLoc").getAsString() + " - " + go.get("toLoc").getAsString()
                + (back != null ? " 往返" : " 单程"));
        o.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("orderSort", "ONGOING");
        o.addProperty("redPoint", "new");
        o.addProperty("passengerNum", 0);
        JsonObject p = new JsonObject();
        price(c.store, o, p);
        o.addProperty("unitPrice", p.get("totalPrice").getAsInt());
        o.addProperty("expectedPrice", p.get("totalPrice").getAsInt());
        o.addProperty("totalAmount", 0);
        c.store.table("orders").add(o);
        return o;
    }

    /** FlightDetail: the order's flights, price per person, share texts and rule link. */
    static JsonObject detail(StubServer.Call c, JsonObject o) throws StubServer.ApiError {
        JsonObject out = new JsonObject();
        out.add("flights", flights(c.store, o));
        price(c.store, o, out);
        String id = o.get("orderId").getAsString();
        out.addProperty("shareTitle", StubServer.Call.str(o, "descTitle", "实时机票") + " ￥" + out.get("totalPrice").getAsInt());
        out.addProperty("shareDescription", "实时机票 " + StubServer.Call.str(o, "departureTimeStrMin", "") + " 出发");
        out.addProperty("shareDisplayUri", "instr/share?orderId=" + id);
        out.addProperty("sharePreviewUri", "instr/share?orderId=" + id + "&preview=yes");
        // The rule page of the flights' airlines, named as the page reads them (companyId1, companyId2).
        StringBuilder rule = new StringBuilder(c.baseUrl + "/instr/refund-ticket?");
        JsonArray flights = out.getAsJsonArray("flights");
        for (int i = 0; i < flights.size(); i++) {
            rule.append(i == 0 ? "" : "&").append("companyId").append(i + 1).append('=')
                    .append(flights.get(i).getAsJsonObject().get("companyId").getAsInt());
        }
        out.addProperty("refundRuleUrl", rule.toString());
        out.addProperty("baggageRemark", "每位乘机人可免费托运一件行李");
        out.add("exclusiveCoupon", exclusiveCoupons(c, o));
        return out;
    }

    /**
     * Promotions: a flight of a bargain route (seed airline priced at most 40% of its worth) offers the
     * airline's exclusive coupon, worth 1% of the route's worth: status 1 to claim, 0 once the user claimed it.
     */
    static JsonArray exclusiveCoupons(StubServer.Call c, JsonObject o) {
        JsonArray out = new JsonArray();
        JsonObject f = flight(c.store, o.getAsJsonArray("flightIds").get(0).getAsInt());
        JsonObject a = f == null ? null : c.store.find("airlines", "airlineId", f.get("airlineId").getAsString());
        if (a != null && a.get("price").getAsInt() * 5 <= a.get("worth").getAsInt() * 2) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("actId", a.get("airlineId").getAsInt());
            coupon.addProperty("title", "专属代金券");
            coupon.addProperty("amount", a.get("worth").getAsInt() / 100);
            coupon.addProperty("desc", "专属代金券 立减" + a.get("worth").getAsInt() / 100 + "元");
            coupon.addProperty("status", claimed(c, o) != null ? 0 : 1);
            coupon.addProperty("getUrl", c.baseUrl + "/instr/coupon");
            out.add(coupon);
        }
        return out;
    }

    /** The exclusive coupon the order's user claimed for it (or for the same flights, see serves), or null. */
    static JsonObject claimed(StubServer.Call c, JsonObject o) {
        for (JsonElement e : c.store.table("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            if ("YES".equals(StubServer.Call.str(cp, "exclusiveMark", "")) && serves(c, cp, o)) {
                return cp;
            }
        }
        return null;
    }

    /**
     * A coupon tied to an order (relatedOrderId) serves that order and, while it is unused, the same user's
     * orders of the same flights (flightIds).
     */
    static boolean serves(StubServer.Call c, JsonObject cp, JsonObject o) {
        String related = StubServer.Call.str(cp, "relatedOrderId", "");
        JsonObject r = c.store.find("orders", "orderId", related);
        return related.equals(o.get("orderId").getAsString()) || r != null && r.has("flightIds")
                && r.get("flightIds").equals(o.get("flightIds")) && OrderEndpoints.num(cp, "uid") == o.get("uid").getAsLong()
                && "UNUSED".equalsIgnoreCase(StubServer.Call.str(cp, "status", ""));
    }

    /**
     * A claim (its check names no coupon): the exclusive coupon offered by the user's newest order that
     * has one left to claim joins the user's coupons, for that order.
     */
    static void claim(StubServer.Call c, StubStore.User user) throws StubServer.ApiError {
        JsonObject order = null;
        JsonObject offer = null;
        for (JsonElement e : c.store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("flightIds") && o.has("createTime") && o.get("uid").getAsLong() == user.uid
                    && (order == null || o.get("createTime").getAsLong() > order.get("createTime").getAsLong())) {
                JsonArray offered = exclusiveCoupons(c, o);
                if (offered.size() > 0 && offered.get(0).getAsJsonObject().get("status").getAsInt() == 1) {
                    order = o;
                    offer = offered.get(0).getAsJsonObject();
                }
            }
        }
        if (order == null) {
            throw new StubServer.ApiError(20224, "很抱歉，这次专属代金券优惠使用人数已经满人，下次要尽早领取优惠!");
        }
        JsonObject cp = new JsonObject();
        cp.addProperty("couponId", "C" + order.get("orderId").getAsString().replaceAll("\\D", ""));
        cp.addProperty("uid", user.uid);
        cp.addProperty("name", offer.get("title").getAsString());
        cp.add("price", offer.get("amount"));
        cp.addProperty("status", "UNUSED");
        cp.addProperty("statusName", "未使用");
        cp.addProperty("exclusiveMark", "YES");
        cp.add("relatedOrderId", order.get("orderId"));
        cp.addProperty("useLimit", "限" + StubServer.Call.str(order, "descTitle", "本订单"));
        cp.addProperty("expiredTimeStr", StubStore.day(30));
        cp.addProperty("isNew", "true");
        c.store.table("coupons").add(cp);
    }

    /**
     * PollingOrder. With passengers it starts the seat check of the order (seatCheck CHECKING, POLLS
     * polls to go); the polls that follow (no passengers) count down, and the last one holds the seats
     * (LOCKED) and ends polling with pollMillis 0; the order stays WAITPAY, to be paid. Each call
     * checks the flights' seats (store "flights", field seats) against the order's passengers: too
     * few answer NO_SEATS.
     */
    static JsonObject check(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.requireUser();
        JsonObject o = order(c, c.str("orderId", ""));
        o.addProperty("uid", user.uid);
        JsonArray pids = c.data.has("pids") ? c.data.getAsJsonArray("pids") : new JsonArray();
        JsonObject out = new JsonObject();
        out.addProperty("orderId", o.get("orderId").getAsString());
        if (pids.size() == 0 && !"CHECKING".equals(StubServer.Call.str(o, "seatCheck", ""))) {
            throw new StubServer.ApiError(NO_ORDER, "订单不在查询中");
        }
        int persons = pids.size() > 0 ? pids.size() : o.get("passengerNum").getAsInt();
        for (JsonElement e : flights(c.store, o)) {
            JsonObject f = e.getAsJsonObject();
            if (f.getAsJsonArray("segments").get(0).getAsJsonObject().get("onTime").getAsLong() < System.currentTimeMillis()) {
                throw new StubServer.ApiError(DEPARTED, "该航班已起飞，请选择其他航班");
            }
            if (f.get("seats").getAsInt() < persons) {
                throw new StubServer.ApiError(NO_SEATS, f.get("flightNo").getAsString() + " 仅剩"
                        + f.get("seats").getAsInt() + "个座位，可以继续购买或去抢票");
            }
        }
        if (pids.size() > 0) {
            JsonObject fare = new JsonObject();
            price(c.store, o, fare); // the price of its flights (a one-yuan order's matched ticket), not a hunt's budget
            o.add("unitPrice", fare.get("totalPrice"));
            o.add("pids", pids);
            o.add("orderBaggages", c.data.has("orderBaggages") ? c.data.get("orderBaggages") : new JsonArray());
            o.addProperty("passengerNum", pids.size());
            o.addProperty("totalAmount", o.get("unitPrice").getAsInt() * pids.size());
            o.addProperty("seatCheck", "CHECKING");
            o.addProperty("pollsLeft", POLLS);
        } else {
            o.addProperty("pollsLeft", o.get("pollsLeft").getAsInt() - 1);
        }
        int left = o.get("pollsLeft").getAsInt();
        if (left <= 0) {
            o.addProperty("seatCheck", "LOCKED");
        }
        out.addProperty("unitPrice", o.has("unitPrice") ? o.get("unitPrice").getAsInt() : 0);
        out.addProperty("pollCount", Math.max(0, left));
        out.addProperty("pollMillis", left > 0 ? POLL_MILLIS : 0);
        return out;
    }

    /** OrderSummary: the user's paid hunt orders (ONE_KEY, hunting or paused) that a realtime buy may pause. */
    static JsonObject hunting(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.requireUser();
        JsonArray orders = new JsonArray();
        for (JsonElement e : c.store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            String status = o.has("status") ? o.get("status").getAsString() : "";
            String type = o.has("type") ? o.get("type").getAsString() : "";
            if (o.has("uid") && o.get("uid").getAsLong() == user.uid && type.equals("ONE_KEY")
                    && (status.equals("PAYED") || status.equals("STOP"))) {
                orders.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("orders", orders);
        out.addProperty("desc", orders.size() == 0 ? "" : "你有" + orders.size() + "个抢票订单，可暂停以免重复出票");
        return out;
    }

    /**
     * OfficialRealtimeOrderDetail: the flights of the orders and one channel per seller order; an
     * airline's own site (not a provider) offers each flight as a child option.
     */
    static JsonObject official(StubServer.Call c) throws StubServer.ApiError {
        JsonArray ids = c.data.has("orderIds") ? c.data.getAsJsonArray("orderIds") : new JsonArray();
        if (ids.size() == 0) {
            throw new StubServer.ApiError(NO_ORDER, "订单不存在");
        }
        JsonObject first = order(c, ids.get(0).getAsString());
        JsonObject out = detail(c, first);
        int persons = 9;
        JsonArray channels = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject o = order(c, e.getAsString());
            JsonObject seller = o.has("seller") ? o.getAsJsonObject("seller") : new JsonObject();
            String id = o.get("orderId").getAsString();
            JsonObject ch = new JsonObject();
            ch.addProperty("orderId", id);
            ch.add("companyId", out.getAsJsonArray("flights").get(0).getAsJsonObject().get("companyId"));
            ch.addProperty("companyName", StubServer.Call.str(seller, "name", "官网"));
            ch.addProperty("companyIconUrl", c.baseUrl + "/img/banner-airline.png");
            ch.addProperty("companyLargeIconUrl", c.baseUrl + "/img/banner-airline.png");
            boolean provider = seller.has("provider") && seller.get("provider").getAsBoolean();
            ch.addProperty("isProvider", provider ? "YES" : "NO");
            ch.addProperty("unitTotalPrice", o.get("unitPrice").getAsInt() + (seller.has("extra") ? seller.get("extra").getAsInt() : 0));
            ch.addProperty("buttonText", "去官网购买");
            ch.addProperty("jumpUrl", c.baseUrl + "/official/pay?orderId=" + id);
            ch.addProperty("buyingTips", "在官网填写乘机人并完成支付后，回到本页点击“我已完成支付”。");
            ch.addProperty("paySuccessTips", "已在官网完成支付？添加订单后可在订单中查看。");
            JsonArray scripts = new JsonArray();
            JsonObject paid = new JsonObject();
            paid.addProperty("matched", "PAY_SUCCESS");
            paid.addProperty("urlPattern", ".*/official/paid.*");
            scripts.add(paid);
            ch.add("scripts", scripts);
            JsonArray tags = new JsonArray();
            tags.add(provider ? "代理" : "官网直售");
            ch.add("tags", tags);
            JsonObject limit = new JsonObject();
            limit.addProperty("maxAdultsAndChildren", persons);
            limit.addProperty("maxAdults", persons);
            limit.addProperty("maxChildren", persons - 1);
            ch.add("passengerCount", limit);
            if (!provider) { // the airline's own site sells each flight of the trip on its own
                JsonArray legs = new JsonArray();
                JsonArray flights = out.getAsJsonArray("flights");
                for (int i = 0; i < flights.size(); i++) {
                    JsonObject leg = ch.deepCopy();
                    leg.addProperty("isReturn", i > 0 ? "YES" : "NO");
                    leg.addProperty("unitTotalPrice", flights.get(i).getAsJsonObject().get("totalPrice").getAsInt());
                    leg.addProperty("buttonText", "预订");
                    legs.add(leg);
                }
                ch.add("children", legs);
            }
            channels.add(ch);
        }
        out.add("channelProviders", channels);
        out.addProperty("shareDisplayUri", "instr/share?orderId=" + first.get("orderId").getAsString());
        return out;
    }

    /** The order of the request's user, or of nobody yet (created before login: the first user to ask takes it). */
    static JsonObject order(StubServer.Call c, String id) throws StubServer.ApiError {
        StubStore.User user = c.user();
        JsonObject o = c.store.find("orders", "orderId", id);
        if (o == null || (o.get("uid").getAsLong() != 0 && (user == null || o.get("uid").getAsLong() != user.uid))) {
            throw new StubServer.ApiError(NO_ORDER, "订单不存在");
        }
        if (o.get("uid").getAsLong() == 0 && user != null) {
            o.addProperty("uid", user.uid);
        }
        if (!o.has("flightIds") && c.num("ticketId", 0) == 0) {
            throw new StubServer.ApiError(NO_ORDER, "订单还没有匹配到机票");
        }
        return o;
    }

    /** ticketPrice, fee and totalPrice per person, the sum over the order's flights. */
    static void price(StubStore store, JsonObject o, JsonObject out) {
        int ticket = 0, fee = 0;
        for (JsonElement e : o.getAsJsonArray("flightIds")) {
            JsonObject f = flight(store, e.getAsInt());
            if (f != null) {
                ticket += f.get("price").getAsInt();
                fee += f.get("fee").getAsInt();
            }
        }
        out.addProperty("ticketPrice", ticket);
        out.addProperty("fee", fee);
        out.addProperty("totalPrice", ticket + fee);
    }

    /**
     * The order's flights as the pages read them, each with its segments: one for a direct flight, two for a
     * flight that stops at its transferCity (landing at transferArrive, leaving at transferDepart); each time
     * is on the first day, from the flight's date on, that is not before the time before it.
     */
    static JsonArray flights(StubStore store, JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("flightIds")) {
            JsonObject f = flight(store, e.getAsInt());
            if (f == null) {
                continue;
            }
            String[][] stops = f.has("transferCity")
                    ? new String[][]{{"fromLoc", "fromAirport", "startTime"}, {"transferCity", "transferAirport", "transferArrive"},
                            {"transferCity", "transferAirport", "transferDepart"}, {"toLoc", "toAirport", "endTime"}}
                    : new String[][]{{"fromLoc", "fromAirport", "startTime"}, {"toLoc", "toAirport", "endTime"}};
            long[] times = new long[stops.length];
            for (int i = 0; i < stops.length; i++) {
                times[i] = millis(f.get("date").getAsString(), f.get(stops[i][2]).getAsString());
                while (i > 0 && times[i] < times[i - 1]) {
                    times[i] += 24L * 3600 * 1000;
                }
            }
            long on = times[0];
            long off = times[stops.length - 1];
            int company = f.get("airlineId").getAsInt();
            JsonArray segs = new JsonArray();
            for (int i = 0; i < stops.length; i += 2) {
                String[] from = stops[i];
                String[] to = stops[i + 1];
                JsonObject seg = new JsonObject();
                seg.add("fromLoc", f.get(from[0]));
                seg.add("toLoc", f.get(to[0]));
                seg.add("onAirport", f.get(from[1]));
                seg.add("offAirport", f.get(to[1]));
                seg.addProperty("onTime", times[i]);
                seg.addProperty("offTime", times[i + 1]);
                seg.add("onTimeHmStr", f.get(from[2]));
                seg.add("offTimeHmStr", f.get(to[2]));
                seg.add("companyName", f.get("companyName"));
                seg.add("flightNo", f.get("flightNo"));
                seg.addProperty("costTime", times[i + 1] - times[i]);
                seg.addProperty("companyId", company);
                seg.add("departAirport", f.get(from[1]));
                seg.add("arriveAirport", f.get(to[1]));
                seg.add("departTime", f.get(from[2]));
                seg.add("arriveTime", f.get(to[2]));
                seg.addProperty("departDate", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(times[i])));
                seg.addProperty("arriveDate", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(times[i + 1])));
                segs.add(seg);
            }
            JsonObject flight = new JsonObject();
            flight.addProperty("flightId", Integer.parseInt(f.get("flightId").getAsString().replaceAll("\\D", "")));
            flight.add("date", f.get("date"));
            flight.addProperty("startTime", f.get("date").getAsString() + " " + f.get("startTime").getAsString());
            flight.add("company", f.get("companyName"));
            flight.addProperty("companyId", company);
            flight.add("flightNo", f.get("flightNo"));
            flight.add("fromLoc", f.get("fromLoc"));
            flight.add("toLoc", f.get("toLoc"));
            flight.addProperty("ticketPrice", f.get("price").getAsInt());
            flight.addProperty("fee", f.get("fee").getAsInt());
            flight.addProperty("totalPrice", f.get("price").getAsInt() + f.get("fee").getAsInt());
            flight.addProperty("costTime", off - on);
            flight.addProperty("seats", f.has("seats") ? f.get("seats").getAsInt() : 9);
            flight.add("flight", segs);
            flight.add("segments", segs);
            out.add(flight);
        }
        return out;
    }

    /** The seed flight whose id has these digits ("F2001" is 2001), or null. */
    static JsonObject flight(StubStore store, int id) {
        for (JsonElement e : store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("flightId").getAsString().replaceAll("\\D", "").equals(String.valueOf(id))) {
                return f;
            }
        }
        return null;
    }

    /** The sellers of the airline's flights on their websites (server/sellers.json), or none. */
    static JsonArray sellers(String companyId) {
        try (InputStream in = StubStore.open("sellers.json")) {
            if (in != null) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    if (companyId.equals(e.getAsJsonObject().get("companyId").getAsString())) {
                        return e.getAsJsonObject().getAsJsonArray("sellers");
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new JsonArray();
    }

    private static long millis(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date + " " + time);
        }
    }
}
