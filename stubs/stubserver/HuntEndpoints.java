/*
 * Part of the stand-in for the app's server (see StubServer): the hunt endpoints (ticket search
 * with polling and its history, low-price recommendations, day prices, credential check, default baggage,
 * recommended price, success ratio, direct-flight check, grab settings, hunt order save and its
 * contact update, the success page of a paid order). Offers are built from the seed flights
 * (stubs/server/flights.json), prices from the airlines and baggage seeds; hunt orders go into
 * the orders table.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class HuntEndpoints {

    /** The app's code for a hunt order it cannot save (shown as the reply's message). */
    static final int ORDER_REFUSED = 20212;

    /** The app's code for a hunt order like an ongoing one (it offers to look at the flights). */
    static final int DUPLICATE_ORDER = 20235;

    /** A first search answers at once and asks the app to poll once more after this many ms. */
    static final int POLL_DELAY = 800;

    /** Searches waiting for their poll, by searchToken. */
    private static final Set<String> pending = new HashSet<String>();

    private HuntEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v35/ticket/search", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return search(c);
            }
        });
        server.route("v35/ticket/search-history", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return history(c);
            }
        });
        server.route("v20/ticket/lowest-price-recommend", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return recommend(c);
            }
        });
        server.route("v21/order/get-day-price", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return dayPrices(c);
            }
        });
        StubServer.Endpoint credential = new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return credentials(c);
            }
        };
        server.route("v35/order/check-credential", credential);
        server.route("v5/order/check-credential", credential);
        server.route("v7/baggage/default-list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                out.add("baggages", c.store.table("baggage"));
                return out;
            }
        });
        server.route("v4/order/get-recommend-price", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return recommendedPrice(c);
            }
        });
        server.route("v4/tickets/success-ratio", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                out.addProperty("rate", rate(prices(c, "fromLoc", "toLoc"), c.num("expectedPrice", 0)));
                return out;
            }
        });
        server.route("v5/order/check-airline-transfer", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                boolean direct = false;
                for (String from : strings(c.data, "fromLocs")) {
                    for (String to : strings(c.data, "toLocs")) {
                        for (JsonObject o : offers(c, from, to, false)) {
                            direct |= o.get("isDirect").getAsBoolean();
                        }
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("transfer", direct ? "NO" : "YES");
                if (!direct) {
                    out.addProperty("msg", "此航线暂无直飞航班");
                }
                return out;
            }
        });
        server.route("v20/order/grab-setting-info", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return grabSettings(c);
            }
        });
        server.route("v20/order/save", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return saveOrder(c);
            }
        });
        server.route("v24/order/update-contact", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return updateContact(c);
            }
        });
        server.route("v24/order/query-contact", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // OrderContact: the contact stored on the order by update-contact (none yet: empty).
                JsonObject order = ownOrder(c);
                return order.has("contact") ? order.getAsJsonObject("contact").deepCopy() : new JsonObject();
            }
        });
        server.route("v20/order/add-passengers", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // A one-yuan order switched to one-key buying takes the chosen passengers.
                JsonObject order = ownOrder(c);
                if (c.data.has("passengerIds")) {
                    order.add("pids", c.data.get("passengerIds").deepCopy());
                    order.addProperty("passengerNum", c.data.getAsJsonArray("passengerIds").size());
                }
                JsonObject out = new JsonObject();
                out.addProperty("orderId", order.get("orderId").getAsString());
                return out;
            }
        });
        server.route("v20/ticket/pay-success", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return paySuccess(c);
            }
        });
    }

    /**
     * SearchResponse: a group per from/to city pair. A new search (no queryId) answers with the
     * cheapest offer of each pair, pollDelay, timerId and searchToken; the poll with that token
     * answers with every offer and pollDelay 0. Both carry recommendedLowestPriceTicket, the cheapest
     * offer near the search (see recommend), when it is cheaper than every offer found.
     */
    static JsonObject search(StubServer.Call c) throws StubServer.ApiError {
        String token = c.str("queryId", "");
        boolean complete;
        synchronized (pending) {
            complete = !token.isEmpty() && pending.remove(token);
            if (!complete) {
                token = Long.toString(System.nanoTime(), 36);
                pending.add(token);
            }
        }
        JsonArray groups = new JsonArray();
        double cheapest = Double.MAX_VALUE;
        for (String from : strings(c.data, "fromLocs")) {
            for (String to : strings(c.data, "toLocs")) {
                List<JsonObject> offers = offers(c, from, to, true);
                for (JsonObject o : offers) {
                    cheapest = Math.min(cheapest, o.get("price").getAsDouble());
                }
                JsonObject group = new JsonObject();
                group.addProperty("fromCity", from);
                group.addProperty("toCity", to);
                JsonArray flights = new JsonArray();
                for (int i = 0; i < offers.size() && (complete || i < 1); i++) {
                    flights.add(offers.get(i));
                }
                group.add("flights", flights);
                groups.add(group);
            }
        }
        if (!complete) {
            remember(c, groups);
        }
        JsonObject out = new JsonObject();
        out.add("groups", groups);
        out.addProperty("pollDelay", complete ? 0 : POLL_DELAY);
        out.addProperty("timerId", complete ? 0 : 1);
        out.addProperty("searchToken", token);
        JsonArray near = recommend(c).getAsJsonArray("lowestPriceTickets");
        if (near.size() > 0 && near.get(0).getAsJsonObject().get("price").getAsDouble() < cheapest) {
            out.add("recommendedLowestPriceTicket", near.get(0));
        }
        return out;
    }

    /**
     * Keeps a new search in the searcher's history (by uid, else device id): its route, dates,
     * the cheapest price found and the condition to search it again; the same condition once.
     */
    private static void remember(StubServer.Call c, JsonArray groups) throws StubServer.ApiError {
        StubStore.User user = c.user();
        String owner = user != null ? "uid:" + user.uid : "device:" + c.deviceId();
        JsonObject condition = new JsonObject();
        condition.addProperty("fromLocs", join(strings(c.data, "fromLocs")));
        condition.addProperty("toLocs", join(strings(c.data, "toLocs")));
        condition.addProperty("roundTrip", c.str("roundTrip", "NO"));
        for (String key : new String[]{"startDateMin", "startDateMax", "endDateMin", "endDateMax"}) {
            condition.addProperty(key, c.str(key, ""));
        }
        int price = 0;
        for (JsonElement g : groups) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("flights")) {
                int p = (int) f.getAsJsonObject().get("price").getAsDouble();
                price = price == 0 ? p : Math.min(price, p);
            }
        }
        JsonArray table = c.store.table("search-history");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject row = table.get(i).getAsJsonObject();
            if (owner.equals(row.get("owner").getAsString()) && condition.equals(row.get("condition"))) {
                table.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("owner", owner);
        row.addProperty("fromLoc", condition.get("fromLocs").getAsString());
        row.addProperty("toLoc", condition.get("toLocs").getAsString());
        row.addProperty("roundTrip", condition.get("roundTrip").getAsString());
        row.addProperty("departDate", condition.get("startDateMin").getAsString());
        if ("YES".equalsIgnoreCase(condition.get("roundTrip").getAsString())) {
            row.addProperty("returnDate", condition.get("endDateMin").getAsString());
        }
        row.addProperty("price", price);
        row.add("condition", condition);
        table.add(row);
    }

    /** SearchHistoryResponse: the searcher's last three searches, newest first. */
    static JsonObject history(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.user();
        String owner = user != null ? "uid:" + user.uid : "device:" + c.deviceId();
        JsonArray list = new JsonArray();
        JsonArray table = c.store.table("search-history");
        for (int i = table.size() - 1; i >= 0 && list.size() < 3; i--) {
            if (owner.equals(table.get(i).getAsJsonObject().get("owner").getAsString())) {
                list.add(table.get(i));
            }
        }
        JsonObject out = new JsonObject();
        out.add("ticketSearchHistorys", list);
        return out;
    }

    /**
     * Offers near the search: nearType TIME the asked routes on other dates, AIRLINE other
     * destinations from the asked departure cities, none both. Cheapest first.
     */
    static JsonObject recommend(StubServer.Call c) {
        String near = c.str("nearType", "");
        List<String> froms = strings(c.data, "fromLocs");
        List<String> tos = strings(c.data, "toLocs");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (String from : froms) {
            if (!"AIRLINE".equalsIgnoreCase(near)) {
                for (String to : tos) {
                    for (JsonObject o : offers(c, from, to, false)) {
                        if (!matches(c.data, o)) {
                            o.addProperty("matchType", "TIME");
                            all.add(o);
                        }
                    }
                }
            }
            if (!"TIME".equalsIgnoreCase(near)) {
                for (String to : destinations(c.store, from)) {
                    if (!tos.contains(to)) {
                        for (JsonObject o : offers(c, from, to, true)) {
                            o.addProperty("matchType", "AIRLINE");
                            all.add(o);
                        }
                    }
                }
            }
        }
        sort(all, "PRICE");
        JsonArray list = new JsonArray();
        for (JsonObject o : all) {
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("lowestPriceTickets", list);
        return out;
    }

    /**
     * HuntResult: the cheapest offer of each of the next 180 days (departure day), as levels
     * 1 (cheap) to 3 (dear) in daysLevel, 0 where no flight leaves; levels give each level's
     * lowest price and colour.
     */
    static JsonObject dayPrices(StubServer.Call c) {
        int days = 180;
        int[] best = new int[days];
        boolean round = "YES".equalsIgnoreCase(c.str("roundTrip", "NO"));
        for (String from : strings(c.data, "fromLocs")) {
            for (String to : strings(c.data, "toLocs")) {
                for (JsonObject go : legs(c.store, from, to)) {
                    int day = dayIndex(go.get("date").getAsString());
                    if (day < 0 || day >= days) {
                        continue;
                    }
                    int price = fare(go);
                    if (round) {
                        JsonObject back = cheapestAfter(c.store, to, from, go.get("date").getAsString());
                        if (back == null) {
                            continue;
                        }
                        price += fare(back);
                    }
                    if (best[day] == 0 || price < best[day]) {
                        best[day] = price;
                    }
                }
            }
        }
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int p : best) {
            if (p > 0) {
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
        }
        String[] colors = {"#2dbe60", "#ff9c00", "#ff5a5a"};
        JsonArray levels = new JsonArray();
        int step = Math.max(1, (max - min + 1) / 3 + 1);
        for (int i = 0; min <= max && i < 3; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("num", i + 1);
            level.addProperty("price", min + i * step);
            level.addProperty("color", colors[i]);
            levels.add(level);
        }
        StringBuilder daysLevel = new StringBuilder();
        for (int i = 0; i < days; i++) {
            daysLevel.append(i == 0 ? "" : ",").append(best[i] == 0 ? 0 : 1 + Math.min(2, (best[i] - min) / step));
        }
        JsonObject out = new JsonObject();
        out.add("levels", levels);
        out.addProperty("daysLevel", daysLevel.toString());
        out.add("holidays", new JsonArray());
        return out;
    }

    /**
     * CredentialTypesResponse: for each nation of the app config, the credentials a trip between
     * the asked cities (or those of the asked flights, flightIds) accepts: inside China an ID card (default)
     * or a passport; abroad a passport (required), Chinese passengers to Hong Kong also the HK pass.
     */
    static JsonObject credentials(StubServer.Call c) {
        List<String> cities = strings(c.data, "fromLocs");
        cities.addAll(strings(c.data, "toLocs"));
        for (String id : strings(c.data, "flightIds")) {
            JsonObject f = RealtimeEndpoints.flight(c.store, Integer.parseInt(id));
            if (f != null) {
                cities.add(f.get("fromLoc").getAsString());
                cities.add(f.get("toLoc").getAsString());
            }
        }
        boolean abroad = false;
        boolean hongKong = false;
        for (String name : cities) {
            JsonObject city = c.store.find("cities", "cityName", name);
            abroad |= city != null && !"INTERNAL".equals(city.get("type").getAsString());
            hongKong |= "香港".equals(name);
        }
        JsonArray groups = new JsonArray();
        for (JsonElement e : c.store.object("app-config").getAsJsonArray("nationTypes")) {
            String nation = e.getAsJsonObject().get("type").getAsString();
            JsonArray rules = new JsonArray();
            if (!abroad && "CN".equals(nation)) {
                rules.add(rule(c, "ID_CARD", true, "ATLEAST"));
                rules.add(rule(c, "PASSPORT", false, "ATLEAST"));
            } else {
                rules.add(rule(c, "PASSPORT", true, hongKong && "CN".equals(nation) ? "ATLEAST" : "YES"));
                if (hongKong && "CN".equals(nation)) {
                    rules.add(rule(c, "HK_PASS", false, "ATLEAST"));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("nation", nation);
            group.add("rules", rules);
            groups.add(group);
        }
        JsonObject out = new JsonObject();
        out.add("groups", groups);
        return out;
    }

    private static JsonObject rule(StubServer.Call c, String type, boolean isDefault, String need) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        JsonObject t = null;
        for (JsonElement e : c.store.object("app-config").getAsJsonArray("credentialTypes")) {
            if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                t = e.getAsJsonObject();
            }
        }
        r.addProperty("label", t == null ? type : t.get("desc").getAsString());
        r.addProperty("isDefault", isDefault ? "YES" : "NO");
        r.addProperty("isNeed", need);
        return r;
    }

    /**
     * OrderOperation: a new hunt order of the user (or a change of data.orderId), kept in the
     * orders table; opt PAY when it waits for payment, MODIFY when an order was changed. Refused
     * (20212) without route, window, a positive expected price, or passengers for an auto hunt
     * (ALLPAY); a new order on the route and dates of an ongoing hunt order of the user (not a realtime or
     * official-site order, which a flight's page makes): 20235.
     */
    static JsonObject saveOrder(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.requireUser();
        List<String> from = strings(c.data, "fromLoc");
        List<String> to = strings(c.data, "toLoc");
        JsonArray pids = c.data.has("pids") ? c.data.getAsJsonArray("pids") : new JsonArray();
        int price = c.num("expectedPrice", 0);
        String start = c.str("idleStartDate", "");
        String end = c.str("idleEndDate", "");
        if (from.isEmpty() || to.isEmpty() || start.isEmpty() || end.isEmpty() || price <= 0
                || pids.size() == 0 && "ALLPAY".equals(c.str("payMode", "ALLPAY"))) {
            throw new StubServer.ApiError(ORDER_REFUSED, "请填写完整的出行信息、乘机人和预算");
        }
        String id = c.str("orderId", "");
        JsonObject order = id.isEmpty() ? null : c.store.find("orders", "orderId", id);
        boolean modify = order != null;
        for (JsonElement e : modify ? new JsonArray() : c.store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsLong() == user.uid && "ONGOING".equals(StubServer.Call.str(o, "orderSort", ""))
                    && !StubServer.Call.str(o, "type", "").matches("REAL_TIME|OFFICIAL")
                    && join(from).equals(StubServer.Call.str(o, "fromLoc", "")) && join(to).equals(StubServer.Call.str(o, "toLoc", ""))
                    && c.str("roundTrip", "NO").equals(StubServer.Call.str(o, "roundTrip", ""))
                    && start.compareTo(StubServer.Call.str(o, "departureTimeStrMax", "")) <= 0
                    && end.compareTo(StubServer.Call.str(o, "departureTimeStrMin", "")) >= 0) {
                throw new StubServer.ApiError(DUPLICATE_ORDER, "您已有相同行程的抢票订单（" + o.get("orderId").getAsString() + "）");
            }
        }
        if (modify && order.get("uid").getAsLong() != user.uid) {
            throw new StubServer.ApiError(ORDER_REFUSED, "订单不存在");
        }
        if (!modify) {
            order = new JsonObject();
            id = "H" + System.currentTimeMillis() % 100000000L;
            order.addProperty("orderId", id);
            order.addProperty("uid", user.uid);
            order.addProperty("type", "ONE_KEY");
            order.addProperty("status", "WAITPAY");
            order.addProperty("statusName", "待支付");
            order.addProperty("hasPayedMoney", 0);
            order.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("redPoint", "new");
            order.addProperty("orderSort", "ONGOING");
            c.store.table("orders").add(order);
        }
        String round = c.str("roundTrip", "NO");
        order.addProperty("fromLoc", join(from));
        order.addProperty("toLoc", join(to));
        order.addProperty("roundTrip", round);
        order.addProperty("expectedPrice", price);
        order.addProperty("unitPrice", price);
        order.addProperty("passengerNum", pids.size());
        order.addProperty("totalAmount", price * pids.size() + baggageTotal(c));
        order.add("pids", pids);
        order.addProperty("isDirect", c.str("isDirect", "NO"));
        order.addProperty("departureTimeStrMin", start);
        order.addProperty("departureTimeStrMax", end);
        order.add("departureTimeArray", c.data.has("departureTimeArray") ? c.data.get("departureTimeArray") : new JsonArray());
        order.addProperty("durationMin", c.num("durationMin", 0));
        order.addProperty("durationMax", c.num("durationMax", 0));
        order.addProperty("payMode", c.str("payMode", "ALLPAY"));
        order.addProperty("isAutoGrab", c.str("isAutoGrab", "NO"));
        order.addProperty("descTitle", join(from) + " - " + join(to) + ("YES".equals(round) ? " 往返" : " 单程"));
        JsonObject out = new JsonObject();
        out.addProperty("orderId", id);
        // A modified order whose new total is more than was paid asks for the difference.
        out.addProperty("opt", modify && order.get("totalAmount").getAsDouble() <= OrderEndpoints.num(order, "hasPayedMoney") ? "MODIFY" : "PAY");
        return out;
    }

    /**
     * SuccessRateResponse: the cheapest offer in the asked window as the recommended price, its
     * success rate, and the budget range (half the cheapest to twice the dearest).
     */
    static JsonObject recommendedPrice(StubServer.Call c) {
        List<Integer> prices = prices(c, "fromLocs", "toLocs");
        int min = prices.isEmpty() ? 0 : Collections.min(prices);
        int max = prices.isEmpty() ? 0 : Collections.max(prices);
        JsonObject out = new JsonObject();
        out.addProperty("recommendPrice", min);
        out.addProperty("successRatio", rate(prices, min));
        out.addProperty("minBudget", min / 2);
        out.addProperty("maxBudget", prices.isEmpty() ? 0 : Math.max(max * 2, 1000)); // 0: no offers, no range
        return out;
    }

    /** Prices of the offers whose departure lies in startDate..endDate, over the asked routes. */
    static List<Integer> prices(StubServer.Call c, String fromKey, String toKey) {
        String start = c.str("startDate", "");
        String end = c.str("endDate", "");
        List<Integer> out = new ArrayList<Integer>();
        for (String from : strings(c.data, fromKey)) {
            for (String to : strings(c.data, toKey)) {
                for (JsonObject o : offers(c, from, to, false)) {
                    String date = o.getAsJsonArray("segments").get(0).getAsJsonObject().get("date").getAsString();
                    if ((start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                        out.add((int) o.get("price").getAsDouble());
                    }
                }
            }
        }
        return out;
    }

    /** Share (percent, at most 95) of the prices at or below the budget. */
    static int rate(List<Integer> prices, int budget) {
        int n = 0;
        for (int p : prices) {
            if (p <= budget) {
                n++;
            }
        }
        return prices.isEmpty() ? 0 : Math.min(95, 100 * n / prices.size());
    }

    /**
     * SearchSettings: how many flights are watched (seed flights), how many users hunt (owners of
     * ongoing hunt orders), the share of hunt orders that succeeded, auto-grab on for a user who
     * has hunted before.
     */
    static JsonObject grabSettings(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.user();
        java.util.Set<Long> hunters = new java.util.HashSet<Long>();
        int done = 0;
        int succeeded = 0;
        boolean hunted = false;
        for (JsonElement e : c.store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            String sort = StubServer.Call.str(o, "orderSort", "");
            if ("ONGOING".equals(sort)) {
                hunters.add(o.get("uid").getAsLong());
            } else {
                done++;
                succeeded += "SUCCEED".equals(StubServer.Call.str(o, "status", "")) ? 1 : 0;
            }
            hunted |= user != null && o.get("uid").getAsLong() == user.uid;
        }
        JsonObject out = new JsonObject();
        out.addProperty("serverSearchCount", c.store.table("flights").size());
        out.addProperty("grabMans", hunters.size());
        out.addProperty("successRatio", done == 0 ? 0 : (double) succeeded / done);
        out.addProperty("defaultAutoGrab", hunted ? "YES" : "NO");
        out.addProperty("showLimitTimeBargain", "NO");
        return out;
    }

    /** SimpleOrder: the order's contact (contactName, contactMobile, contactEmail) is stored with it. */
    static JsonObject updateContact(StubServer.Call c) throws StubServer.ApiError {
        JsonObject order = ownOrder(c);
        JsonObject contact = new JsonObject();
        for (String key : new String[]{"contactName", "contactMobile", "contactEmail"}) {
            if (c.data.has(key)) {
                contact.add(key, c.data.get(key));
            }
        }
        order.add("contact", contact);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", order.get("orderId").getAsString());
        return out;
    }

    /** SuccessRateInfo: the success-rate line of a paid order (from its price against the seeds) and a banner. */
    static JsonObject paySuccess(StubServer.Call c) throws StubServer.ApiError {
        JsonObject order = ownOrder(c);
        int price = order.has("expectedPrice") ? order.get("expectedPrice").getAsInt() : 0;
        int cheaper = 0;
        int all = 0;
        for (JsonElement e : c.store.table("flights")) {
            all++;
            if (e.getAsJsonObject().get("price").getAsInt() <= price) {
                cheaper++;
            }
        }
        int rate = all == 0 ? 0 : Math.min(95, 100 * cheaper / all);
        JsonObject out = new JsonObject();
        out.addProperty("successRateHtml", "订单已提交，预计抢票成功率 <font color=\"#ff5a5a\">" + rate + "%</font>");
        JsonArray banner = new JsonArray();
        for (JsonElement e : AppEndpoints.banners(c, "INDEX")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject link = new JsonObject();
            link.add("showUrl", b.get("imgUrl"));
            link.add("gotoUrl", b.get("gotoUrl"));
            banner.add(link);
            break;
        }
        out.add("banner", banner);
        return out;
    }

    private static JsonObject ownOrder(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.requireUser();
        JsonObject order = c.store.find("orders", "orderId", c.str("orderId", ""));
        if (order == null || order.get("uid").getAsLong() != user.uid) {
            throw new StubServer.ApiError(ORDER_REFUSED, "订单不存在");
        }
        return order;
    }

    private static int baggageTotal(StubServer.Call c) {
        int sum = 0;
        if (c.data.has("orderBaggages")) {
            for (JsonElement e : c.data.getAsJsonArray("orderBaggages")) {
                JsonObject bag = c.store.find("baggage", "id", e.getAsJsonObject().get("baggageId").getAsString());
                sum += bag == null ? 0 : bag.get("price").getAsInt();
            }
        }
        return sum;
    }

    /**
     * The offers of one route: a leg (one way) or a leg with a later return (round trip), each
     * {flightKey, route, airline, price, discount, roundTrip, matchType, sortOrder, segments}.
     * With window, only those in the asked dates, budget (unitPrice), direct and time slots;
     * sorted by sortBy.
     */
    static List<JsonObject> offers(StubServer.Call c, String from, String to, boolean window) {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject o : offers(c.store, from, to, "YES".equalsIgnoreCase(c.str("roundTrip", "NO")))) {
            if (!window || matches(c.data, o)) {
                kept.add(o);
            }
        }
        sort(kept, c.str("sortBy", "PRICE"));
        return kept;
    }

    /** Every offer of one route: each leg (one way), or each leg with each later return (round trip). */
    static List<JsonObject> offers(StubStore store, String from, String to, boolean round) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject go : legs(store, from, to)) {
            if (!round) {
                out.add(offer(store, go, null));
                continue;
            }
            for (JsonObject back : legs(store, to, from)) {
                if (back.get("date").getAsString().compareTo(go.get("date").getAsString()) > 0) {
                    out.add(offer(store, go, back));
                }
            }
        }
        return out;
    }

    /**
     * The offer is in the asked date windows, budget, direct choice and departure time slots, and a round
     * trip's stay (days from the go to the back flight) in durationMin..durationMax when they are asked.
     */
    static boolean matches(JsonObject asked, JsonObject offer) {
        JsonArray segs = offer.getAsJsonArray("segments");
        long budget = OrderEndpoints.num(asked, "unitPrice");
        if (budget > 0 && offer.get("price").getAsDouble() > budget) {
            return false;
        }
        if ("YES".equalsIgnoreCase(StubServer.Call.str(asked, "isDirect", "NO")) && !offer.get("isDirect").getAsBoolean()) {
            return false;
        }
        if (segs.size() > 1 && OrderEndpoints.num(asked, "durationMax") > 0) {
            int stay = HomeEndpoints.days(segs.get(0).getAsJsonObject(), segs.get(1).getAsJsonObject());
            if (stay < OrderEndpoints.num(asked, "durationMin") || stay > OrderEndpoints.num(asked, "durationMax")) {
                return false;
            }
        }
        String[][] windows = {{"startDateMin", "startDateMax", "goFlightTime"}, {"endDateMin", "endDateMax", "backFlightTime"}};
        for (int i = 0; i < segs.size(); i++) {
            String date = segs.get(i).getAsJsonObject().get("date").getAsString();
            String min = StubServer.Call.str(asked, windows[i][0], "");
            String max = StubServer.Call.str(asked, windows[i][1], "");
            if ((!min.isEmpty() && date.compareTo(min) < 0) || (!max.isEmpty() && date.compareTo(max) > 0)) {
                return false;
            }
            List<String> slots = strings(asked, windows[i][2]);
            String slot = slot(segs.get(i).getAsJsonObject().get("startTime").getAsString());
            if (!slots.isEmpty() && !slots.contains(slot)) {
                return false;
            }
        }
        return true;
    }

    /**
     * What the hunt search is asked for a hunt order's own values: each flight of the trip in the order's
     * window (departureTimeStrMin..Max), the go flight in its take-off periods (departureTimeArray, as the
     * search's slots; 00:00~23:59 is any time), its stay days, direct choice and the expected price as the budget.
     */
    static JsonObject asked(JsonObject order) {
        JsonArray slots = new JsonArray();
        List<String> periods = strings(order, "departureTimeArray");
        for (String period : periods.contains("00:00~23:59") ? new ArrayList<String>() : periods) {
            slots.add(slot(period));
        }
        JsonObject asked = new JsonObject();
        for (String key : new String[]{"startDate", "endDate"}) {
            asked.add(key + "Min", order.get("departureTimeStrMin"));
            asked.add(key + "Max", order.get("departureTimeStrMax"));
        }
        asked.add("goFlightTime", slots);
        asked.add("durationMin", order.get("durationMin"));
        asked.add("durationMax", order.get("durationMax"));
        asked.add("isDirect", order.get("isDirect"));
        asked.add("unitPrice", order.get("expectedPrice"));
        return asked;
    }

    private static JsonObject offer(StubStore store, JsonObject go, JsonObject back) {
        JsonArray segments = new JsonArray();
        segments.add(segment(go));
        double price = fare(go);
        String key = go.get("flightId").getAsString();
        boolean direct = "YES".equals(go.get("isDirect").getAsString());
        if (back != null) {
            segments.add(segment(back));
            price += fare(back);
            key += "-" + back.get("flightId").getAsString();
            direct &= "YES".equals(back.get("isDirect").getAsString());
        }
        String from = go.get("fromLoc").getAsString();
        String to = go.get("toLoc").getAsString();
        JsonObject offer = new JsonObject();
        offer.addProperty("flightKey", key);
        offer.addProperty("route", from + "-" + to);
        offer.addProperty("airline", go.get("companyName").getAsString());
        offer.addProperty("price", price);
        offer.addProperty("roundTrip", back != null ? "YES" : "NO");
        offer.addProperty("isDirect", direct);
        offer.addProperty("matchType", "ALL");
        double worth = 0;
        for (JsonElement e : store.table("airlines")) {
            JsonObject a = e.getAsJsonObject();
            if (from.equals(a.get("fromLoc").getAsString()) && to.equals(a.get("toLoc").getAsString())) {
                worth = a.get("worth").getAsDouble() / ("YES".equals(a.get("roundTrip").getAsString()) && back == null ? 2 : 1);
                if (a.has("recommendIcon") && !a.get("recommendIcon").getAsString().isEmpty()) {
                    offer.add("recommendIconUrl", a.get("recommendIcon"));
                }
            }
        }
        offer.addProperty("discount", worth > 0 ? Math.round(price * 100 / worth) / 10.0 : 0);
        offer.add("segments", segments);
        return offer;
    }

    /** What a person pays for the leg, tax included (its price and fee), as the realtime order prices it. */
    static int fare(JsonObject leg) {
        return leg.get("price").getAsInt() + (leg.has("fee") ? leg.get("fee").getAsInt() : 0);
    }

    private static JsonObject segment(JsonObject leg) {
        JsonObject s = new JsonObject();
        s.addProperty("flightId", Integer.parseInt(leg.get("flightId").getAsString().replaceAll("\\D", "")));
        s.addProperty("date", leg.get("date").getAsString());
        s.addProperty("startTime", leg.get("startTime").getAsString());
        s.addProperty("departureTime", millis(leg.get("date").getAsString(), leg.get("startTime").getAsString()));
        long arrival = millis(leg.get("date").getAsString(), leg.get("endTime").getAsString());
        long departure = s.get("departureTime").getAsLong();
        s.addProperty("arrivalTime", arrival < departure ? arrival + 24L * 3600 * 1000 : arrival);
        s.addProperty("departureCity", leg.get("fromLoc").getAsString() + leg.get("fromAirport").getAsString());
        s.addProperty("arrivalCity", leg.get("toLoc").getAsString() + leg.get("toAirport").getAsString());
        s.addProperty("isDirect", leg.get("isDirect").getAsString());
        s.addProperty("flightNo", leg.get("flightNo").getAsString());
        return s;
    }

    /** PRICE cheapest first, TIME earliest departure first, DURATION shortest first; sortOrder follows. */
    static void sort(List<JsonObject> offers, final String by) {
        Collections.sort(offers, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(value(a), value(b));
            }

            double value(JsonObject o) {
                JsonObject first = o.getAsJsonArray("segments").get(0).getAsJsonObject();
                if ("TIME".equalsIgnoreCase(by)) {
                    return first.get("departureTime").getAsLong();
                }
                if ("DURATION".equalsIgnoreCase(by)) {
                    return first.get("arrivalTime").getAsLong() - first.get("departureTime").getAsLong();
                }
                return o.get("price").getAsDouble();
            }
        });
        for (int i = 0; i < offers.size(); i++) {
            offers.get(i).addProperty("sortOrder", i);
        }
    }

    private static List<JsonObject> legs(StubStore store, String from, String to) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (from.equals(f.get("fromLoc").getAsString()) && to.equals(f.get("toLoc").getAsString())
                    && f.get("date").getAsString().compareTo(StubStore.day(0)) >= 0) {
                out.add(f);
            }
        }
        return out;
    }

    private static JsonObject cheapestAfter(StubStore store, String from, String to, String date) {
        JsonObject best = null;
        for (JsonObject f : legs(store, from, to)) {
            if (f.get("date").getAsString().compareTo(date) > 0
                    && (best == null || fare(f) < fare(best))) {
                best = f;
            }
        }
        return best;
    }

    private static List<String> destinations(StubStore store, String from) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (from.equals(f.get("fromLoc").getAsString()) && !out.contains(f.get("toLoc").getAsString())) {
                out.add(f.get("toLoc").getAsString());
            }
        }
        return out;
    }

    /** MIDNIGHT before 6:00, MORNING before 12:00, AFTERNOON before 19:00, else NIGHT (the app's 下午 is 12:00~18:59). */
    private static String slot(String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        return hour < 6 ? "MIDNIGHT" : hour < 12 ? "MORNING" : hour < 19 ? "AFTERNOON" : "NIGHT";
    }

    private static int dayIndex(String date) {
        for (int i = 0; i < 366; i++) {
            if (StubStore.day(i).equals(date)) {
                return i;
            }
        }
        return -1;
    }

    private static long millis(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A string array of data (or one string) as a list; missing: empty. */
    static List<String> strings(JsonObject data, String key) {
        List<String> out = new ArrayList<String>();
        JsonElement e = data.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                out.add(s.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static String join(List<String> names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) {
            b.append(b.length() == 0 ? "" : ",").append(n);
        }
        return b.toString();
    }
}
