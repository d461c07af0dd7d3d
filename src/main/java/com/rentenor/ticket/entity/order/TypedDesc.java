/*
 * Holds a type and description pair, created empty or filled from whichever JSON keys are present.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class TypedDesc {
    public String type;
    public String desc;

    public TypedDesc() {
    }

    public TypedDesc(JsonObject json) {
        if (json.has("type")) {
            type = json.get("type").getAsString();
        }
        if (json.has("desc")) {
            desc = json.get("desc").getAsString();
        }
    }
}
