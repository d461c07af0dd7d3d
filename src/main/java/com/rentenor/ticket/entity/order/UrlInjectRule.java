/*
 * Holds a URL pattern, a matched value and an inject URL, each copied from the same-named JSON key
 * and left null when absent.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

import java.io.Serializable;

public final class UrlInjectRule implements Serializable {
  public String urlPattern;
  public String matched;
  public String injectUrl;

  public UrlInjectRule(JsonObject json) {
    if (json.has("urlPattern")) {
      this.urlPattern = json.get("urlPattern").getAsString();
    }
    if (json.has("matched")) {
      this.matched = json.get("matched").getAsString();
    }
    if (json.has("injectUrl")) {
      this.injectUrl = json.get("injectUrl").getAsString();
    }
  }
}
