/*
 * Part of the stand-in for the app's server (see StubServer): a user's orders (list, detail,
 * red point, cancel, pause, resume, one-yuan to one-key switch, monitor lists, special deals, share reward) and their payment (check-stand info and pay requests, less a chosen coupon). Orders
 * live in the store's "orders" table (seeded from server/orders.json, added to by a hunt submit),
 * each with the uid of its user. A pay request answers the data a pay SDK takes; the pay
 * stand-ins answer "not paid", so an order stays unpaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class OrderEndpoints {

    static final int NO_ORDER = 20101;

    /** A pay request the server refuses, with its message. */
    static final int PAY_REFUSED = 20220;

    private OrderEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v22/order/list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                // The kind tab asked (orderSort): FLIGHT the flight orders, FLYANDHOTEL the packages that web pages
                // sell (SPECIALSELL, paid through special-sell/order/pay), else (ALL) every order.
                String kind = c.str("orderSort", "ALL");
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonElement e : c.store.table("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    boolean hotel = "SPECIALSELL".equals(StubServer.Call.str(o, "type", ""));
                    if (o.has("uid") && o.get("uid").getAsLong() == u.uid
                            && ("FLIGHT".equals(kind) ? !hotel : !"FLYANDHOTEL".equals(kind) || hotel)) {
                        mine.add(o);
                    }
                }
                Collections.sort(mine, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(num(b, "createTime"), num(a, "createTime"));
                    }
                });
                JsonArray all = new JsonArray();
                int red = 0;
                for (JsonObject o : mine) {
                    all.add(shown(c, o));
                    if (o.has("redPoint") && "new".equalsIgnoreCase(o.get("redPoint").getAsString())) {
                        red++;
                    }
                }
                JsonObject out = c.page(all);
                out.addProperty("redPoints", red);
                return out;
            }
        });
        server.route("v20/order/detail", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // The order page reads the status and the status's detail object.
                JsonObject o = order(c);
                JsonObject out = shown(c, o);
                out.add("detail", detail(c, o));
                return out;
            }
        });
        server.route("v1/order/click-red-point", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                order(c).addProperty("redPoint", "old");
                return new JsonObject();
            }
        });
        server.route("v1/order/cancel", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject o = order(c);
                String status = o.get("status").getAsString();
                if ("SUCCEED".equals(status) || "CANCEL".equals(status)) {
                    throw new StubServer.ApiError(NO_ORDER, "订单当前状态不能取消");
                }
                double paid = o.has("hasPayedMoney") ? o.get("hasPayedMoney").getAsDouble() : 0;
                o.addProperty("status", "CANCEL");
                o.addProperty("statusName", "已取消");
                o.addProperty("refund", paid > 0 ? "YES" : "NO");
                o.addProperty("refundMoney", paid);
                return new JsonObject();
            }
        });
        server.route("v4/real-time-order/stop-order", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // From a realtime order's pause page: stopOrderId is the hunt to pause, orderId the realtime order.
                if (c.data.has("stopOrderId")) {
                    c.data.add("orderId", c.data.get("stopOrderId"));
                }
                JsonObject o = order(c);
                o.addProperty("status", "STOP");
                o.addProperty("statusName", "已暂停");
                o.addProperty("pauseTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                JsonObject out = new JsonObject();
                out.add("orderId", o.get("orderId"));
                return out;
            }
        });
        server.route("v4/real-time-order/recover-order", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject o = order(c);
                if (!"STOP".equals(o.get("status").getAsString())) {
                    throw new StubServer.ApiError(NO_ORDER, "订单未暂停");
                }
                o.addProperty("status", "PAYED");
                o.addProperty("statusName", "抢票中");
                o.remove("pauseTime");
                JsonObject out = new JsonObject();
                out.add("orderId", o.get("orderId"));
                return out;
            }
        });
        server.route("v20/pre-pay-order/switch-to-allpay-order", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // A one-yuan (prepaid) order goes on as a one-key order: the app picks its passengers and pays
                // (PAY); any other order has nothing to switch and is shown again (DETAIL).
                JsonObject o = order(c);
                JsonObject out = new JsonObject();
                out.addProperty("redirect", "PREPAYED".equals(o.get("status").getAsString()) ? "PAY" : "DETAIL");
                JsonArray passengers = new JsonArray();
                for (JsonElement e : c.store.table("passengers")) {
                    JsonObject p = e.getAsJsonObject();
                    if (o.has("pids") && p.has("id") && o.getAsJsonArray("pids").contains(p.get("id"))) {
                        JsonObject row = p.deepCopy();
                        row.remove("uid");
                        passengers.add(row);
                    }
                }
                out.add("passengers", passengers);
                out.add("order", o.deepCopy());
                return out;
            }
        });
        server.route("v6/pre-pay-order/match-records", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return monitor(c, order(c), false);
            }
        });
        server.route("v6/pre-pay-order/daily-lowest-records", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return monitor(c, order(c), true);
            }
        });
        server.route("v7/order/get-recommend-bargain", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject out = new JsonObject();
                out.add("bargainAirlines", bargains(c, order(c)));
                return out;
            }
        });
        server.route("v8/order/wait-pay-order", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // The flights and passengers of an order waiting for payment, for its pay page.
                JsonObject o = order(c);
                JsonObject out = new JsonObject();
                out.add("flights", o.has("flightIds") ? RealtimeEndpoints.flights(c.store, o) : new JsonArray());
                JsonArray passengers = new JsonArray();
                for (JsonElement e : c.store.table("passengers")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    if (o.has("pids") && p.has("id") && o.getAsJsonArray("pids").contains(p.get("id"))) {
                        p.remove("uid");
                        passengers.add(p);
                    }
                }
                out.add("passengers", passengers);
                return out;
            }
        });
        server.route("pay/alipay-notify", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // Alipay's notice of a finished payment: the order is paid in full.
                JsonObject o = c.store.find("orders", "orderId", c.str("out_trade_no", ""));
                if (o == null || !"TRADE_SUCCESS".equals(c.str("trade_status", ""))) {
                    throw new StubServer.ApiError(NO_ORDER, "订单不存在");
                }
                return paid(c, o);
            }
        });
        server.route("pay/weixin-notify", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // WeChat's notice of a finished payment, for the prepay id the pay request gave out.
                JsonObject o = c.store.find("orders", "prepayId", c.str("prepay_id", ""));
                if (o == null || !"SUCCESS".equals(c.str("result_code", ""))) {
                    throw new StubServer.ApiError(NO_ORDER, "订单不存在");
                }
                return paid(c, o);
            }
        });
        server.route("order/share-notify", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // A shared ticketed order (the share notify URL of its detail): its user gets the shareReward coupon
                // once, and a COUPON notice for the next pull.
                JsonObject o = c.store.find("orders", "orderId", c.str("orderId", ""));
                if (o == null || !o.has("shareReward")) {
                    throw new StubServer.ApiError(NO_ORDER, "订单不存在");
                }
                if (!o.has("shareRewarded")) {
                    o.addProperty("shareRewarded", true);
                    String id = "C" + o.get("orderId").getAsString().replaceAll("\\D", "");
                    c.store.addCoupon(id, o.get("uid").getAsLong(), "分享红包", o.get("shareReward").getAsInt());
                    JsonObject n = new JsonObject();
                    n.addProperty("id", "N" + id);
                    n.add("uid", o.get("uid"));
                    n.addProperty("type", "COUPON");
                    n.add("amount", o.get("shareReward"));
                    n.addProperty("title", "分享得红包");
                    n.addProperty("content", "分享成功，" + o.get("shareReward").getAsInt() + "元优惠券已放入您的账户。");
                    n.addProperty("redirectUrl", "dwf://mine/couponlist");
                    n.addProperty("onlyWhenAsked", true);
                    JsonArray notices = c.store.table("notices");
                    notices.add(n);
                    for (int i = notices.size() - 1; i > 0; i--) { // first, for the next pull to hand out
                        notices.set(i, notices.get(i - 1));
                    }
                    notices.set(0, n);
                }
                return new JsonObject();
            }
        });
        String[] checkStands = {"v6/tickets/pay-info", "v21/order/check-stand", "v21/order/improve-unit-price-check-stand",
                "v21/order/turn-to-auto-grab-check-stand", "v32/order/matched-ticket-check-stand", "v32/real-time-order/check-stand"};
        for (String path : checkStands) {
            server.route(path, new StubServer.Endpoint() {
                public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                    return payInfo(c, order(c));
                }
            });
        }
        String[] pays = {"v21/order/pay", "v21/order/improve-unit-price-pay", "v21/order/turn-to-auto-grab-pay",
                "v24/order/matched-ticket-pay", "v24/real-time-order/pay", "v22/special-sell/order/pay"};
        for (final String path : pays) {
            server.route(path, new StubServer.Endpoint() {
                public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                    return pay(c, order(c), path.contains("matched-ticket"));
                }
            });
        }
    }

    /**
     * An order as the app reads it: expectedPrice is the order's total (what its pay page asks), where the store
     * keeps a ticket's budget; prestoreMoney what has been paid for it; an official-site order has the page of its
     * order as detailUrl.
     */
    static JsonObject shown(StubServer.Call c, JsonObject o) {
        JsonObject out = o.deepCopy();
        double total = o.has("totalAmount") ? o.get("totalAmount").getAsDouble() : 0;
        out.addProperty("expectedPrice", total > 0 ? total : num(o, "unitPrice") * Math.max(1, num(o, "passengerNum")));
        out.addProperty("prestoreMoney", o.has("hasPayedMoney") ? o.get("hasPayedMoney").getAsDouble() : 0);
        if ("OFFICIAL".equals(StubServer.Call.str(o, "type", ""))) {
            out.addProperty("detailUrl", c.baseUrl + "/official/" + ("PAYED".equals(o.get("status").getAsString()) ? "paid" : "pay")
                    + "?orderId=" + o.get("orderId").getAsString());
        }
        return out;
    }

    /** The order named by the request's orderId, of the logged-in user. */
    static JsonObject order(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User u = c.requireUser();
        String id = c.str("orderId", c.str("id", ""));
        JsonObject o = c.store.find("orders", "orderId", id);
        if (o == null || !o.has("uid") || o.get("uid").getAsLong() != u.uid) {
            throw new StubServer.ApiError(NO_ORDER, "订单不存在");
        }
        return o;
    }

    /**
     * The detail of an order: its own fields plus "order" (the order with its passengers' names,
     * types and phones and the contact phone), the hunt figures of an ongoing order (searches so
     * far and per minute over the seed flights, success ratio, editAble) and, when the hunt search with
     * the order's own values (HuntEndpoints.asked: window, take-off periods, stay days, direct, expected
     * price) finds an offer on its route (a go and a back flight for a round trip, as the hunt pairs
     * them), the cheapest as "matchedOffer". A
     * ticketed order also gets its booking number, passengers and flights (cheapest seed flight
     * per leg, of the order's own flights, flightIds, when it has them), the last two as JSON text.
     */
    static JsonObject detail(StubServer.Call c, JsonObject o) throws StubServer.ApiError {
        JsonObject order = shown(c, o);
        if (!order.has("departureTimeArray")) {
            order.add("departureTimeArray", new JsonArray()); // no chosen take-off periods
        }
        order.addProperty("ticketInfo", Math.max(1, num(o, "passengerNum")) + "张"
                + ("YES".equalsIgnoreCase(StubServer.Call.str(o, "roundTrip", "NO")) ? "往返" : "单程") + "机票");
        JsonArray insured = new JsonArray(); // each passenger the order's paid insurances cover, with that insurance's name
        StringBuilder names = new StringBuilder();
        JsonArray passengers = new JsonArray();
        List<Long> pids = new ArrayList<Long>();
        if (o.has("pids")) {
            for (JsonElement e : o.getAsJsonArray("pids")) {
                pids.add(e.getAsLong());
            }
        }
        for (JsonElement e : c.store.table("passengers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("id") && pids.contains(p.get("id").getAsLong())) {
                String id = p.get("id").getAsString();
                String name = StubServer.Call.str(p, "familyName", "") + StubServer.Call.str(p, "firstName", "");
                names.append(names.length() > 0 ? "、" : "").append(name.isEmpty() ? StubServer.Call.str(p, "name", id) : name);
                JsonObject row = p.deepCopy();
                row.remove("uid");
                passengers.add(row);
                for (JsonElement bought : o.has("payInsurances") ? o.getAsJsonArray("payInsurances") : new JsonArray()) {
                    JsonObject insurance = c.store.find("insurances", "id", bought.getAsJsonObject().get("id").getAsString());
                    for (JsonElement pid : insurance == null ? new JsonArray() : bought.getAsJsonObject().getAsJsonArray("pids")) {
                        if (id.equals(pid.getAsString())) {
                            JsonObject cover = new JsonObject();
                            cover.addProperty("pid", Integer.valueOf(id));
                            cover.add("info", insurance.get("name"));
                            insured.add(cover);
                        }
                    }
                }
            }
        }
        order.addProperty("passengerNames", names.toString());
        order.add("passengerInsurances", insured);
        String mobile = c.requireUser().mobile == null ? "" : c.requireUser().mobile;
        if (o.has("contact") && o.getAsJsonObject("contact").has("contactMobile")) {
            mobile = o.getAsJsonObject("contact").get("contactMobile").getAsString();
        }
        order.addProperty("contactPhone", mobile);
        JsonObject out = shown(c, o);
        out.add("order", order);
        String status = o.get("status").getAsString();
        if ("SUCCEED".equals(status) || "TICKETING".equals(status)) {
            // The ticket page takes its passengers and flights as JSON text.
            out.addProperty("bookingNo", "B" + o.get("orderId").getAsString());
            out.addProperty("sendMailAddress", c.requireUser().email);
            out.addProperty("passengers", passengers.toString());
            JsonArray airline = new JsonArray();
            boolean back = "YES".equalsIgnoreCase(StubServer.Call.str(o, "roundTrip", "NO"));
            String from = StubServer.Call.str(o, "fromLoc", "");
            String to = StubServer.Call.str(o, "toLoc", "");
            JsonArray own = o.has("flightIds") ? o.getAsJsonArray("flightIds") : null; // the order's own flights
            for (String[] leg : back ? new String[][]{{from, to}, {to, from}} : new String[][]{{from, to}}) {
                JsonObject cheapest = null;
                for (JsonElement e : c.store.table("flights")) {
                    JsonObject f = e.getAsJsonObject();
                    if (leg[0].equals(StubServer.Call.str(f, "fromLoc", "")) && leg[1].equals(StubServer.Call.str(f, "toLoc", ""))
                            && (own == null || own.contains(new JsonPrimitive(Integer.parseInt(f.get("flightId").getAsString().replaceAll("\\D", "")))))
                            && (cheapest == null || f.get("price").getAsDouble() < cheapest.get("price").getAsDouble())) {
                        cheapest = f;
                    }
                }
                JsonObject info = new JsonObject();
                JsonObject segment = new JsonObject();
                segment.addProperty("fromLoc", leg[0]);
                segment.addProperty("toLoc", leg[1]);
                if (cheapest != null) {
                    double fee = cheapest.has("fee") ? cheapest.get("fee").getAsDouble() : 0;
                    info.add("company", cheapest.get("companyName"));
                    info.add("flightNo", cheapest.get("flightNo"));
                    info.addProperty("unitTicketPrice", cheapest.get("price").getAsDouble());
                    info.addProperty("unitFee", fee);
                    info.addProperty("unitTotalPrice", cheapest.get("price").getAsDouble() + fee);
                    segment.add("companyName", cheapest.get("companyName"));
                    segment.add("flightNo", cheapest.get("flightNo"));
                    segment.add("onAirport", cheapest.get("fromAirport"));
                    segment.add("offAirport", cheapest.get("toAirport"));
                    segment.add("onTimeHmStr", cheapest.get("startTime"));
                    segment.add("offTimeHmStr", cheapest.get("endTime"));
                    String[] on = cheapest.get("startTime").getAsString().split(":");
                    String[] off = cheapest.get("endTime").getAsString().split(":");
                    long minutes = (Integer.parseInt(off[0]) * 60 + Integer.parseInt(off[1]) - Integer.parseInt(on[0]) * 60
                            - Integer.parseInt(on[1]) + 1440) % 1440;
                    segment.addProperty("costTime", minutes * 60000L);
                    info.addProperty("costTime", minutes * 60000L);
                    info.addProperty("startTime", cheapest.get("date").getAsString() + " " + cheapest.get("startTime").getAsString());
                }
                JsonArray segments = new JsonArray();
                segments.add(segment);
                info.add("flight", segments);
                airline.add(info);
            }
            out.addProperty("airline", airline.toString());
            // Sharing: the share page of the order's destination; an order seeded with a shareReward offers a
            // coupon of that amount for sharing it.
            String page = "instr/share?city=";
            try {
                page += java.net.URLEncoder.encode(to, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            out.addProperty("shareTitle", "我在" + to + "的机票出票了");
            out.addProperty("shareDescription", from + " - " + to + " " + StubServer.Call.str(o, "statusName", ""));
            out.addProperty("shareDisplayUri", page);
            out.addProperty("sharePreviewUri", page);
            boolean reward = o.has("shareReward");
            out.addProperty("isOpenShare", reward ? "YES" : "NO");
            if (reward) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("id", Integer.parseInt(o.get("orderId").getAsString().replaceAll("\\D", "")));
                coupon.addProperty("amount", o.get("shareReward").getAsDouble());
                coupon.addProperty("shareNotifyUrl", "order/share-notify?orderId=" + o.get("orderId").getAsString());
                out.add("coupon", coupon);
            }
        }
        if ("STOP".equals(status)) {
            // The pause page: when it was made and paused, when a pause ends in a cancel (7 days), dates and stay.
            String paused = StubServer.Call.str(o, "pauseTime", StubServer.Call.str(o, "createTimeStr", ""));
            out.addProperty("createTime", StubServer.Call.str(o, "createTimeStr", ""));
            out.addProperty("idleTime", paused);
            java.text.SimpleDateFormat minutes = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                out.addProperty("autoCancelTime", minutes.format(new java.util.Date(minutes.parse(paused).getTime() + 7L * 86400000L)));
            } catch (java.text.ParseException e) {
                out.addProperty("autoCancelTime", "");
            }
            out.addProperty("departureTime", StubServer.Call.str(o, "departureTimeStrMin", "") + "~" + StubServer.Call.str(o, "departureTimeStrMax", ""));
            out.addProperty("duration", num(o, "durationMin") + "~" + num(o, "durationMax") + "天");
            out.addProperty("passengersNum", num(o, "passengerNum"));
            out.addProperty("unitTotalPrice", num(o, "unitPrice"));
            out.add("totalPrice", order.get("expectedPrice"));
        }
        if ("PAYED".equals(status) || "PREPAYED".equals(status)) {
            String from = StubServer.Call.str(o, "fromLoc", "");
            String to = StubServer.Call.str(o, "toLoc", "");
            int perMin = 0;
            for (JsonElement e : c.store.table("flights")) {
                JsonObject f = e.getAsJsonObject();
                if (from.equals(StubServer.Call.str(f, "fromLoc", "")) && to.equals(StubServer.Call.str(f, "toLoc", ""))) {
                    perMin++;
                }
            }
            JsonObject match = null;
            JsonObject asked = HuntEndpoints.asked(o);
            for (JsonObject f : HuntEndpoints.offers(c.store, from, to, "YES".equals(StubServer.Call.str(o, "roundTrip", "NO")))) {
                double price = f.get("price").getAsDouble(); // both legs of a round trip, with their fees
                if (HuntEndpoints.matches(asked, f) && (match == null || price < match.get("price").getAsDouble())) {
                    match = new JsonObject();
                    match.addProperty("fromLoc", from);
                    match.addProperty("toLoc", to);
                    match.add("roundTrip", o.get("roundTrip"));
                    match.addProperty("price", price);
                    JsonArray legs = f.getAsJsonArray("segments");
                    match.add("goStartDate", legs.get(0).getAsJsonObject().get("date"));
                    if (legs.size() > 1) {
                        match.add("backStartDate", legs.get(1).getAsJsonObject().get("date"));
                    }
                    match.addProperty("isDirect", f.get("isDirect").getAsBoolean() ? "YES" : "NO");
                    match.addProperty("status", "NEW");
                    match.addProperty("firstSeenDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                }
            }
            long minutes = Math.max(1, (System.currentTimeMillis() - created(o)) / 60000);
            out.addProperty("searchCountPerMin", perMin);
            out.addProperty("serverSearchCount", perMin * minutes);
            out.addProperty("successRatio", match != null ? 100 : perMin > 0 ? 50 : 0);
            out.addProperty("editAble", "PAYED".equals(status) ? "YES" : "NO");
            if (match != null) {
                out.add("matchedOffer", match);
            } else {
                JsonArray bargains = bargains(c, o);
                while (bargains.size() > 3) {
                    bargains.remove(3);
                }
                out.add("bargainAirlines", bargains);
            }
        }
        return out;
    }

    /**
     * What an order's monitor found on its route (TicketList), as the hunt search finds its matchedOffer
     * (HuntEndpoints.asked: window, take-off periods, stay days, direct, expected price): each offer it finds
     * (match records; a round trip's with both dates), or, the expected price aside, the cheapest offer of each
     * day of its window, with how far it is over the budget (daily lowest); "duration" is the days the order
     * has been hunting.
     */
    static JsonObject monitor(StubServer.Call c, JsonObject o, boolean daily) {
        double expected = o.has("expectedPrice") ? o.get("expectedPrice").getAsDouble() : 0;
        java.util.Map<String, JsonObject> rows = new java.util.TreeMap<String, JsonObject>();
        String seen = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JsonObject asked = HuntEndpoints.asked(o);
        if (daily) {
            asked.remove("unitPrice");
        }
        for (JsonObject f : HuntEndpoints.offers(c.store, StubServer.Call.str(o, "fromLoc", ""), StubServer.Call.str(o, "toLoc", ""),
                "YES".equals(StubServer.Call.str(o, "roundTrip", "NO")))) {
            double price = f.get("price").getAsDouble(); // both legs of a round trip, with their fees
            JsonArray legs = f.getAsJsonArray("segments");
            String key = daily ? legs.get(0).getAsJsonObject().get("date").getAsString() : f.get("flightKey").getAsString();
            if (!HuntEndpoints.matches(asked, f) || rows.containsKey(key) && rows.get(key).get("price").getAsDouble() <= price) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.add("fromLoc", o.get("fromLoc"));
            t.add("toLoc", o.get("toLoc"));
            t.add("roundTrip", f.get("roundTrip"));
            t.addProperty("price", price);
            t.add("goStartDate", legs.get(0).getAsJsonObject().get("date"));
            if (legs.size() > 1) {
                t.add("backStartDate", legs.get(1).getAsJsonObject().get("date"));
            }
            t.addProperty("isDirect", f.get("isDirect").getAsBoolean() ? "YES" : "NO");
            t.addProperty("status", price <= expected ? "NEW" : "INVALID");
            t.addProperty("overUnitPrice", Math.max(0, price - expected));
            t.addProperty("createTime", seen);
            t.addProperty("tId", ticketId(f));
            t.addProperty("ticketType", daily ? "DEFAULT" : "MATCH");
            rows.put(key, t);
        }
        JsonArray tickets = new JsonArray();
        for (JsonObject t : rows.values()) {
            tickets.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("tickets", tickets);
        out.addProperty("duration", 1 + (System.currentTimeMillis() - created(o)) / 86400000L);
        return out;
    }

    /**
     * The ticket id (tId) of a monitor row: the digits of its offer's flightKey, the ids of the flights it lists one
     * after the other (a round trip "F2003-F2004" is 20032004, a one-way "F2001" is its flight's id, 2001).
     */
    static int ticketId(JsonObject offer) {
        return Integer.parseInt(offer.get("flightKey").getAsString().replaceAll("\\D", ""));
    }

    /**
     * Special deals near an order, cheapest first: the seed flights that leave its city or land in its
     * destination, each with how near it comes (nearType): AIRLINE on another route, DIRECT a transfer where
     * the order wants direct flights, DEPARTURETIME outside its departure periods, else ALL. Each has the keys
     * of the order page's rows (TripOffer) and of the special-deal list's (flights).
     */
    static JsonArray bargains(StubServer.Call c, JsonObject o) {
        String from = StubServer.Call.str(o, "fromLoc", "");
        String to = StubServer.Call.str(o, "toLoc", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : c.store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            boolean route = from.equals(f.get("fromLoc").getAsString()) && to.equals(f.get("toLoc").getAsString());
            if (!route && !from.equals(f.get("fromLoc").getAsString()) && !to.equals(f.get("toLoc").getAsString())) {
                continue;
            }
            String start = f.get("startTime").getAsString();
            boolean inPeriod = !o.has("departureTimeArray") || o.getAsJsonArray("departureTimeArray").size() == 0;
            if (o.has("departureTimeArray")) {
                for (JsonElement p : o.getAsJsonArray("departureTimeArray")) {
                    String[] span = p.getAsString().split("~");
                    inPeriod |= start.compareTo(span[0]) >= 0 && start.compareTo(span[1]) <= 0;
                }
            }
            boolean direct = "YES".equals(f.get("isDirect").getAsString());
            int id = Integer.parseInt(f.get("flightId").getAsString().substring(1));
            String date = f.get("date").getAsString();
            JsonObject segment = new JsonObject();
            segment.add("fromLoc", f.get("fromLoc"));
            segment.add("toLoc", f.get("toLoc"));
            segment.addProperty("flightId", id);
            segment.add("isDirect", f.get("isDirect"));
            segment.addProperty("startTime", date + " " + start + ":00");
            segment.addProperty("endTime", date + " " + f.get("endTime").getAsString() + ":00");
            JsonArray flights = new JsonArray();
            flights.add(segment);
            JsonObject b = new JsonObject();
            b.addProperty("nearType", !route ? "AIRLINE" : "YES".equals(StubServer.Call.str(o, "isDirect", "NO")) && !direct
                    ? "DIRECT" : !inPeriod ? "DEPARTURETIME" : "ALL");
            b.add("fromLoc", f.get("fromLoc"));
            b.add("toLoc", f.get("toLoc"));
            b.addProperty("roundTrip", "NO");
            b.addProperty("goFlightId", id);
            b.addProperty("goStartDate", date);
            b.addProperty("price", f.get("price").getAsDouble() + (f.has("fee") ? f.get("fee").getAsDouble() : 0));
            b.add("isDirect", f.get("isDirect"));
            b.add("flights", flights);
            b.add("uuid", f.get("flightId"));
            found.add(b);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject b : found) {
            out.add(b);
        }
        return out;
    }

    /** When the order was made (its createTimeStr, yyyy-MM-dd HH:mm), or now. */
    static long created(JsonObject o) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(StubServer.Call.str(o, "createTimeStr", "")).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    static JsonObject payInfo(StubServer.Call c, JsonObject o) {
        double unit = num(o, "unitPrice");
        long n = num(o, "passengerNum");
        double total = total(o);
        double paid = o.has("hasPayedMoney") ? o.get("hasPayedMoney").getAsDouble() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("headInfo", o.has("descTitle") ? o.get("descTitle").getAsString()
                : o.get("fromLoc").getAsString() + " - " + o.get("toLoc").getAsString());
        out.addProperty("unitPrice", unit);
        out.addProperty("passengerNum", n);
        out.addProperty("totalPrice", total);
        out.addProperty("hadPayedAmount", paid);
        out.addProperty("payingAmount", Math.max(0, total - paid));
        JsonArray payment = new JsonArray();
        payment.add("weixin");
        payment.add("alipay");
        out.add("payment", payment);
        out.add("insurances", c.store.table("insurances").deepCopy());
        out.addProperty("hasCouponNums", coupons(c, o).size());
        return out;
    }

    /** The order's total: its totalAmount, else its unit price for each passenger. */
    static double total(JsonObject o) {
        return o.has("totalAmount") ? o.get("totalAmount").getAsDouble() : num(o, "unitPrice") * Math.max(1, num(o, "passengerNum"));
    }

    /**
     * The unused coupons of the order's user that this order may use: its total reaches the coupon's limit
     * (useLimit 满N可用), and a coupon tied to an order (relatedOrderId) serves that order or, while unused, an order
     * of the same flights (RealtimeEndpoints.serves).
     */
    static List<JsonObject> coupons(StubServer.Call c, JsonObject o) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : c.store.table("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            String limit = StubServer.Call.str(cp, "useLimit", "");
            String related = StubServer.Call.str(cp, "relatedOrderId", "");
            if (o.get("uid").getAsLong() == num(cp, "uid") && "UNUSED".equalsIgnoreCase(StubServer.Call.str(cp, "status", ""))
                    && (related.isEmpty() || RealtimeEndpoints.serves(c, cp, o))
                    && (!limit.matches("满\\d+可用") || Integer.parseInt(limit.replaceAll("\\D", "")) <= total(o))) {
                out.add(cp);
            }
        }
        return out;
    }

    /** The coupon this order may use whose id has these digits (a pay request's couponId), or null. */
    static JsonObject coupon(StubServer.Call c, JsonObject o, long id) {
        for (JsonObject cp : coupons(c, o)) {
            if (String.valueOf(id).equals(cp.get("couponId").getAsString().replaceAll("\\D", ""))) {
                return cp;
            }
        }
        return null;
    }

    /**
     * What is left to pay in money: the amount still to pay with the insurances of the order's pay request (each
     * insurance's price for each passenger it covers), less the coupon of that request.
     */
    static double toPay(StubServer.Call c, JsonObject o) {
        JsonObject cp = coupon(c, o, num(o, "couponId"));
        double insured = 0;
        for (JsonElement e : o.has("payInsurances") ? o.getAsJsonArray("payInsurances") : new JsonArray()) {
            JsonObject insurance = c.store.find("insurances", "id", e.getAsJsonObject().get("id").getAsString());
            if (insurance != null) {
                insured += insurance.get("price").getAsDouble() * e.getAsJsonObject().getAsJsonArray("pids").size();
            }
        }
        return Math.max(0, payInfo(c, o).get("payingAmount").getAsDouble() + insured - (cp == null ? 0 : cp.get("price").getAsDouble()));
    }

    /**
     * The order is paid in full, the money (a freeze trade) and the coupon its pay request named, now used. An order
     * paid for the flights it holds (paysFlights) is being ticketed (TICKETING, 出票中) and its dates are its flights', one
     * paid for its hunt hunts (PAYED). A one-yuan (PREPAY) order paid for its passengers is paid in full (ALLPAY).
     */
    static JsonObject paid(StubServer.Call c, JsonObject o) {
        JsonObject trade = new JsonObject();
        trade.add("uid", o.get("uid"));
        trade.add("orderId", o.get("orderId"));
        trade.addProperty("status", "freeze");
        trade.addProperty("money", toPay(c, o));
        trade.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        c.store.table("trades").add(trade);
        JsonObject cp = coupon(c, o, num(o, "couponId"));
        if (cp != null) {
            cp.addProperty("status", "USED");
            cp.addProperty("statusName", "已使用");
            cp.add("relatedOrderId", o.get("orderId"));
        }
        o.addProperty("hasPayedMoney", payInfo(c, o).get("totalPrice").getAsDouble());
        boolean flights = o.has("paysFlights") && o.get("paysFlights").getAsBoolean();
        JsonArray ids = flights && o.has("flightIds") ? o.getAsJsonArray("flightIds") : new JsonArray();
        JsonObject go = ids.size() > 0 ? RealtimeEndpoints.flight(c.store, ids.get(0).getAsInt()) : null;
        JsonObject back = ids.size() > 0 ? RealtimeEndpoints.flight(c.store, ids.get(ids.size() - 1).getAsInt()) : null;
        if (go != null && back != null) {
            o.addProperty("departureTimeStrMin", go.get("date").getAsString());
            o.addProperty("departureTimeStrMax", back.get("date").getAsString());
        }
        if ("PREPAY".equals(StubServer.Call.str(o, "payMode", "")) && num(o, "passengerNum") > 0) {
            o.addProperty("payMode", "ALLPAY"); // its tickets paid in full, not a one-yuan hunt's monitoring alone
        }
        o.addProperty("status", flights ? "TICKETING" : "PAYED");
        o.addProperty("statusName", flights ? "出票中" : "抢票中");
        return new JsonObject();
    }

    /**
     * What the pay SDK of the chosen type takes, for the amount still to pay. A WeChat prepay id is
     * kept on the order and handed to WeChat (its stand-in) with the notify_url its notice goes to.
     * No ticket is paid without passengers: an order that has none is refused (a one-yuan hunt, PREPAY,
     * pays its monitoring alone). A realtime order, and a one-yuan hunt paying its matched ticket (matched), pay
     * for the flights they hold (paysFlights); any other order pays for its hunt.
     */
    static JsonObject pay(StubServer.Call c, JsonObject o, boolean matched) throws StubServer.ApiError {
        if (num(o, "passengerNum") == 0 && !"PREPAY".equals(StubServer.Call.str(o, "payMode", ""))) {
            throw new StubServer.ApiError(PAY_REFUSED, "请先添加乘机人");
        }
        String type = c.str("paymentType", "");
        o.addProperty("couponId", c.num("couponId", 0));
        o.add("payInsurances", c.data.has("insurances") ? c.data.get("insurances") : new JsonArray());
        o.addProperty("paysFlights", matched || "REAL_TIME".equals(StubServer.Call.str(o, "type", "")));
        double amount = toPay(c, o);
        String orderId = o.get("orderId").getAsString();
        JsonObject data = new JsonObject();
        if ("ALIPAY".equalsIgnoreCase(type)) {
            data.addProperty("payStr", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + amount + "\"&subject=\"机票订单\""
                    + "&notify_url=\"" + c.baseUrl + "/pay/alipay-notify\"");
        } else if ("WEIXIN".equalsIgnoreCase(type)) {
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.addProperty("appid", "stub-app");
            data.addProperty("partnerid", "stub-partner");
            String prepayId = "prepay-" + orderId + "-" + stamp;
            o.addProperty("prepayId", prepayId);
            com.tencent.mm.opensdk.openapi.WXAPIFactory.notifyUrls.put(prepayId, c.baseUrl + "/pay/weixin-notify");
            data.addProperty("prepayid", prepayId);
            data.addProperty("noncestr", Long.toHexString(stamp.hashCode() * 31L + orderId.hashCode()));
            data.addProperty("timestamp", stamp);
            data.addProperty("sign", Integer.toHexString((orderId + amount + stamp).hashCode()));
        } else {
            throw new StubServer.ApiError(PAY_REFUSED, "不支持的支付方式");
        }
        JsonObject out = new JsonObject();
        out.addProperty("paymentType", type.toUpperCase());
        out.add("paymentData", data);
        return out;
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : 0;
    }
}
