/*
 * Holds an image URL and the URL to open for it, each copied from JSON only when its key is
 * present.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class PicConfig {
    public String imgUrl;
    public String openUrl;

    public PicConfig(JsonObject json) {
        if (json.has("imgUrl")) {
            imgUrl = json.get("imgUrl").getAsString();
        }
        if (json.has("openUrl")) {
            openUrl = json.get("openUrl").getAsString();
        }

    }
}
