/*
 * Converts a JSON array of objects into a list of PicConfig objects, keeping the array's order.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class PicConfigList {
    public List<PicConfig> items;

    //    =========constructors=========
    public PicConfigList(JsonArray jsonArr) {
        // Created before the loop, so an empty array gives an empty list rather than null.
        items = new ArrayList<>();
        for (JsonElement elem : jsonArr) {
            PicConfig item = new PicConfig(elem.getAsJsonObject());
            items.add(item);
        }
    }
}
