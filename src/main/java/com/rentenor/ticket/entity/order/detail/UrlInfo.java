/*
 * Reads the "url" string after the base parsing into a private field, which stays null when the
 * key is missing.
 */
package com.rentenor.ticket.entity.order.detail;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class UrlInfo extends UserResponse {
    private String url;

    public UrlInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("url")) {
            url = json.get("url").getAsString();
        }
    }
}
