/*
 * Part of the stand-in for the app's server (see StubServer): the home tab's route list, today's specials,
 * the city intro page's airline detail and tickets, and the favourite airlines.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v21/airline/list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return airlines(c, false);
            }
        });
        server.route("v21/airline/bargain", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return airlines(c, true);
            }
        });
        server.route("v31/airline/detail", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return detail(c);
            }
        });
        server.route("v31/airline/get-recommend-ticket", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject out = new JsonObject();
                out.add("ticketSinfos", tickets(c, airline(c)));
                return out;
            }
        });
        server.route("v36/user/flight/focus/create", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return focus(c, true);
            }
        });
        server.route("v36/user/flight/focus/cancel", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return focus(c, false);
            }
        });
    }

    /**
     * The seed airlines from the departure city to the destination city or country in the month, each optional;
     * bargains: only those whose price is at most 40% of their worth.
     */
    static JsonObject airlines(StubServer.Call c, boolean bargains) {
        String from = c.str("fromLoc", "");
        String to = c.str("toLoc", "");
        String month = c.str("departTime", "");
        JsonArray match = new JsonArray();
        for (JsonElement e : c.store.table("airlines")) {
            JsonObject a = e.getAsJsonObject();
            boolean toMatches = to.isEmpty() || to.equals(a.get("toLoc").getAsString()) || to.equals(a.get("nation").getAsString());
            if ((from.isEmpty() || from.equals(a.get("fromLoc").getAsString())) && toMatches
                    && a.get("goStartTime").getAsString().startsWith(month)
                    && (!bargains || a.get("price").getAsInt() * 5 <= a.get("worth").getAsInt() * 2)) {
                match.add(a);
            }
        }
        JsonObject out = c.page(match);
        out.add("airlines", out.remove("dataList"));
        return out;
    }

    static JsonObject airline(StubServer.Call c) throws StubServer.ApiError {
        JsonObject a = c.store.find("airlines", "airlineId", String.valueOf(c.num("airlineId", 0)));
        if (a == null) {
            // A route taken off sale after the list was shown: the app shows the message as an alert.
            throw new StubServer.ApiError(404, "该航线已下架", true, new JsonObject());
        }
        return a;
    }

    /** The airline, its tickets in the month, the months that have tickets, its stay range and favourite state. */
    static JsonObject detail(StubServer.Call c) throws StubServer.ApiError {
        JsonObject a = airline(c);
        JsonArray all = tickets(c, a);
        JsonObject out = new JsonObject();
        out.add("airline", a);
        out.add("ticketSinfos", all);
        out.addProperty("shareTitle", a.get("fromLoc").getAsString() + "-" + a.get("toLoc").getAsString());
        out.addProperty("shareDescription", a.get("desc").getAsString());
        out.addProperty("shareDisplayUri", c.baseUrl + "/airline/" + a.get("airlineId").getAsInt());
        out.addProperty("sharePicUrl", "");
        Set<Integer> months = new java.util.TreeSet<Integer>();
        int min = 0;
        int max = 0;
        for (JsonElement e : all) {
            JsonObject t = e.getAsJsonObject();
            months.add(Integer.parseInt(t.get("goStartYyyyMmDd").getAsString().substring(0, 7).replace("-", "")));
            int days = t.get("travelDays").getAsInt();
            min = min == 0 ? days : Math.min(min, days);
            max = Math.max(max, days);
        }
        JsonArray dates = new JsonArray();
        for (Integer m : months) {
            dates.add(m);
        }
        out.add("effectedDates", dates);
        out.addProperty("minTravelDay", min);
        out.addProperty("maxTravelDay", max);
        Set<Integer> focused = c.store.focus.get(owner(c));
        out.addProperty("focusStatus", focused != null && focused.contains(a.get("airlineId").getAsInt()) ? "yes" : "no");
        return out;
    }

    /**
     * The airline's tickets from its flights: each outbound flight paired with each later return flight, in the
     * month departTime and with travelDay days if given, priced with tax as the hunt's offers, by price (PRICE) or
     * date. The city page reads every ticket as a round trip (go and back dates and flights, its stay), so a one-way
     * airline's page offers its flights out paired with its flights back too.
     */
    static JsonArray tickets(StubServer.Call c, JsonObject a) {
        String month = c.str("departTime", "");
        int stay = c.num("travelDay", 0);
        List<JsonObject> go = new ArrayList<JsonObject>();
        List<JsonObject> back = new ArrayList<JsonObject>();
        for (JsonElement e : c.store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("airlineId").getAsInt() == a.get("airlineId").getAsInt()) {
                (f.get("fromLoc").getAsString().equals(a.get("fromLoc").getAsString()) ? go : back).add(f);
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : go) {
            if (!g.get("date").getAsString().startsWith(month)) {
                continue;
            }
            for (JsonObject b : back) {
                int days = days(g, b);
                if (days <= 0 || stay > 0 && days != stay) {
                    continue;
                }
                JsonObject t = new JsonObject();
                t.addProperty("goFlightId", id(g));
                t.addProperty("goStartTime", g.get("date").getAsString() + " " + g.get("startTime").getAsString());
                t.addProperty("goStartYyyyMmDd", g.get("date").getAsString());
                t.addProperty("backFlightId", id(b));
                t.addProperty("backStartTime", b.get("date").getAsString() + " " + b.get("startTime").getAsString());
                t.addProperty("backStartYyyyMmDd", b.get("date").getAsString());
                t.addProperty("travelDays", days);
                t.addProperty("price", HuntEndpoints.fare(g) + HuntEndpoints.fare(b));
                t.addProperty("recommendIcon", "");
                out.add(t);
            }
        }
        final boolean byPrice = "PRICE".equals(c.str("sortBy", "PRICE"));
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return byPrice ? x.get("price").getAsInt() - y.get("price").getAsInt()
                        : x.get("goStartTime").getAsString().compareTo(y.get("goStartTime").getAsString());
            }
        });
        JsonArray arr = new JsonArray();
        for (JsonObject t : out) {
            arr.add(t);
        }
        return arr;
    }

    private static int id(JsonObject flight) {
        return Integer.parseInt(flight.get("flightId").getAsString().replaceAll("\\D", ""));
    }

    static int days(JsonObject go, JsonObject back) {
        return (int) (java.time.LocalDate.parse(back.get("date").getAsString()).toEpochDay()
                - java.time.LocalDate.parse(go.get("date").getAsString()).toEpochDay());
    }

    private static String owner(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User u = c.user();
        return u != null ? String.valueOf(u.uid) : c.deviceId();
    }

    /** Adds (on) or removes the airline from the caller's favourites. */
    static JsonObject focus(StubServer.Call c, boolean on) throws StubServer.ApiError {
        int id = airline(c).get("airlineId").getAsInt();
        synchronized (c.store.focus) {
            Set<Integer> ids = c.store.focus.get(owner(c));
            if (ids == null) {
                ids = new HashSet<Integer>();
                c.store.focus.put(owner(c), ids);
            }
            if (on) {
                ids.add(id);
            } else {
                ids.remove(id);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("airlineId", id);
        return out;
    }
}
