/*
 * Describes a route search: one origin City built from a nested JSON object and a list of
 * destination names read from a string array.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class RouteQuery {
    public City fromLoc;
    public ArrayList<String> toLoc;

    //    =========constructors=========
    public RouteQuery() {
    }


    public RouteQuery(JsonObject json) {
        if (json.has("fromLoc")) {
            fromLoc = new City(json.getAsJsonObject("fromLoc"));
        }
        // toLoc stays null when the key is absent, but an empty array gives an empty list.
        if (json.has("toLoc")) {
            JsonArray arr = json.getAsJsonArray("toLoc");
            toLoc = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                toLoc.add(arr.get(i).getAsString());
            }
        }
    }
}
