/*
 * Copies id, price, description and weight from a Gson object. Any absent key keeps its default of
 * 0 or null, and price is read as an int.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class GoodsInfo {

    public int id;
    public int price;
    public String description;
    public String weight;

    public GoodsInfo(JsonObject json) {
        if (json.has("id")) {
            this.id = json.get("id").getAsInt();
        }
        if (json.has("price")) {
            this.price = json.get("price").getAsInt();
        }
        if (json.has("description")) {
            this.description = json.get("description").getAsString();
        }
        if (json.has("weight")) {
            this.weight = json.get("weight").getAsString();
        }
    }
}
