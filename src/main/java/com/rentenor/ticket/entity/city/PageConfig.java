/*
 * Pairs a page name and a numeric id with one ConfigItem parsed from the nested config object.
 * Absent keys leave null or zero.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class PageConfig {
    public String page;
    public ConfigItem config;
    public int id;

    public PageConfig(JsonObject json) {
        if (json.has("page")) {
            page = json.get("page").getAsString();
        }
        if (json.has("config")) {
            config = new ConfigItem(json.get("config").getAsJsonObject());
        }
        if (json.has("id")) {
            id = json.get("id").getAsInt();
        }

    }
}
