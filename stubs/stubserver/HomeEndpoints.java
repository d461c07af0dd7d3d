/*
 * Part of the stand-in for the app's server (see StubServer): the home tab's route list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v21/airline/list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return airlines(c);
            }
        });
    }

    /** The seed airlines from the departure city to the destination city or country in the month, each optional. */
    static JsonObject airlines(StubServer.Call c) {
        String from = c.str("fromLoc", "");
        String to = c.str("toLoc", "");
        String month = c.str("departTime", "");
        JsonArray match = new JsonArray();
        for (JsonElement e : c.store.table("airlines")) {
            JsonObject a = e.getAsJsonObject();
            boolean toMatches = to.isEmpty() || to.equals(a.get("toLoc").getAsString()) || to.equals(a.get("nation").getAsString());
            if ((from.isEmpty() || from.equals(a.get("fromLoc").getAsString())) && toMatches
                    && a.get("goStartTime").getAsString().startsWith(month)) {
                match.add(a);
            }
        }
        JsonObject out = c.page(match);
        out.add("airlines", out.remove("dataList"));
        return out;
    }
}
