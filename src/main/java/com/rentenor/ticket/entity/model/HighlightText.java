/*
 * Holds a content string and a highlight string copied from a JSON object's content and highline
 * keys; either stays null when its key is absent.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class HighlightText {
    private String content;
    private String highlight;

    public HighlightText(JsonObject jsonObj) {
        if (jsonObj.has("content")) {
            this.content = jsonObj.get("content").getAsString();
        }
        if (jsonObj.has("highline")) {
            this.highlight = jsonObj.get("highline")
                    .getAsString();
        }
    }
}
