/*
 * Holds one Serializable URL injection rule as three strings copied from the urlPattern, matched
 * and injectUrl keys; absent keys leave null.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public final class UrlInjectRule implements Serializable {
    public String urlPattern;
    public String matched;
    public String injectUrl;

    public UrlInjectRule(JsonObject jsonObj) {
        if (jsonObj.has("urlPattern")) {
            this.urlPattern = jsonObj.get("urlPattern").getAsString();
        }
        if (jsonObj.has("matched")) {
            this.matched = jsonObj.get("matched").getAsString();
        }
        if (jsonObj.has("injectUrl")) {
            this.injectUrl = jsonObj.get("injectUrl").getAsString();
        }
    }
}
