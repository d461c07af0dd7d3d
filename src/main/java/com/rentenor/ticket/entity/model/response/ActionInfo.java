/*
 * Holds an action's integer type and string data from JSON. A missing key leaves 0 or null.
 */
package com.rentenor.ticket.entity.model.response;

import com.google.gson.JsonObject;

public final class ActionInfo {
    public int type;
    public String data;

    public ActionInfo(JsonObject json) {
        if (json.has("type")) {
            type = json.get("type").getAsInt();
        }
        if (json.has("data")) {
            data = json.get("data").getAsString();
        }
    }

    public static int instanceCount = 0;

}
