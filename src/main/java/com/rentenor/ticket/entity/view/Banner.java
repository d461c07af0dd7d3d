/*
 * Holds one banner, built either from its two values or from JSON. toJson writes the same three
 * keys the JSON constructor reads, so a stored banner, parsed again into a JsonObject, gives back
 * the same fields.
 */
package com.rentenor.ticket.entity.view;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner page: the picture and the address a tap opens. The server sends it as
 * {imgUrl, text, gotoUrl}; the stored config keeps the same keys.
 */
public final class Banner {
    public String uri;
    public String imgUrl;
    public boolean showTip;

    public Banner(String uri, String imgUrl) {
        this.uri = uri;
        this.imgUrl = imgUrl;
    }

    public Banner(JsonObject json) {
        // Each key is optional: a missing one leaves uri or imgUrl null and showTip false.
        if (json.has("gotoUrl")) {
            uri = json.get("gotoUrl").getAsString();
        }
        if (json.has("imgUrl")) {
            imgUrl = json.get("imgUrl").getAsString();
        }
        if (json.has("showTip")) {
            showTip = json.get("showTip").getAsBoolean();
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null uri or imgUrl is left out and
            // reads back as null.
            json.put("gotoUrl", uri);
            json.put("imgUrl", imgUrl);
            json.put("showTip", showTip);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /** A banner without a picture shows nothing. */
    public boolean isValid() {
        return !StringUtil.isBlank(imgUrl);
    }
}
