/*
 * Holds the address read from a link object's url key; without the key, url stays null.
 */
package com.rentenor.ticket.entity.config2.info;

import com.google.gson.JsonObject;

/**
 * A page's top-bar link: the address the right button opens.
 */
public final class UrlInfo {
    public String url;

    public UrlInfo(JsonObject json) {
        if (json.has("url")) {
            url = json.get("url").getAsString();
        }
    }
}
