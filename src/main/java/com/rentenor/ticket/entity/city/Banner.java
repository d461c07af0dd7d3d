/*
 * Holds one banner read from a JSON object: an image URL, its text and a target URL. Each key is
 * copied only when it is present, so a missing key leaves that field null.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class Banner {
    public String imgUrl;
    public String text;
    public String gotoUrl;

    public Banner(JsonObject json) {
        if (json.has("imgUrl")) {
            imgUrl = json.get("imgUrl").getAsString();
        }
        if (json.has("text")) {
            text = json.get("text").getAsString();
        }
        if (json.has("gotoUrl")) {
            gotoUrl = json.get("gotoUrl").getAsString();
        }
    }
}
