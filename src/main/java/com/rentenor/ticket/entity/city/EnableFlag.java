/*
 * Turns an optional enable key into a boolean that is true only for the string YES in any letter
 * case. Any other value, or a missing key, gives false.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class EnableFlag {
    public boolean enable;

    public EnableFlag(JsonObject json) {
        if (json.has("enable")) {
            if ("YES".equalsIgnoreCase(json.get("enable").getAsString())) {
                enable = true;
            } else {
                enable = false;
            }
        } else {
            enable = false;
        }
    }
}
