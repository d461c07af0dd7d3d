/*
 * Holds a button's action and url. It is built from two strings or from a Gson object, and written
 * back out as an org.json object with url and action keys. handled starts false as a public flag
 * for callers.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionButton {

    public String action;
    public String url;
    public boolean handled;

    public ActionButton(String action, String url) {
        this.action = action;
        this.url = url;
        handled = false;
    }

    /**
     * A missing key leaves its field null. getAsString throws if a present key holds a JSON object
     * or array.
     */
    public ActionButton(JsonObject json) {
        if (json.has("action")) {
            this.action = json.get("action").getAsString();
        }
        if (json.has("url")) {
            this.url = json.get("url").getAsString();
        }
        //redirectUrl、pictureUrl 存在时覆盖 action、url
        if (json.has("redirectUrl")) {
            this.action = json.get("redirectUrl").getAsString();
        }
        if (json.has("pictureUrl")) {
            this.url = json.get("pictureUrl").getAsString();
        }
        handled = false;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null url or action is left
            // out of the result.
            json.put("url", url);
            json.put("action", action);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    public boolean isValid() {
        return !StringUtil.isBlank(action) && !StringUtil.isBlank(url);
    }
}
