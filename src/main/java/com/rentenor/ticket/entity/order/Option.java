/*
 * Holds one selectable option with an id, a name, an integer price and a description from JSON.
 * Each missing key leaves zero or null.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class Option {
    public int id;
    public String name;
    public int price;
    public String desc;

    public Option(JsonObject json) {
        if (json.has("id")) {
            id = json.get("id").getAsInt();
        }
        if (json.has("name")) {
            name = json.get("name").getAsString();
        }
        if (json.has("price")) {
            // Read as an int, so the price is a whole number in the unit the JSON uses.
            price = json.get("price").getAsInt();
        }
        if (json.has("desc")) {
            desc = json.get("desc").getAsString();
        }
    }
}
