/*
 * Holds a notice's URL, text and visibility flag. The notice is either created empty and hidden or
 * read from JSON.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class Notice {
    public String url;
    public String text;
    public boolean show;

    public Notice() {
        show = false;
    }

    public Notice(JsonObject json) {
        if (json.has("url")) {
            url = json.get("url").getAsString();
        }
        if (json.has("text")) {
            text = json.get("text").getAsString();
        }
        if (json.has("show")) {
            // show becomes true only for yes in any letter case. Any other value, or a missing
            // key, hides the notice.
            if ("yes".equalsIgnoreCase(json.get("show").getAsString())) {
                show = true;
            } else {
                show = false;
            }
        } else {
            show = false;
        }
    }
}
