/*
 * Holds a text content string copied from JSON, left null when the content key is missing.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class TextConfig {
    public String content;

    public TextConfig(JsonObject json) {
        if (json.has("content")) {
            content = json.get("content").getAsString();
        }
    }
}
