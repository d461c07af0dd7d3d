/*
 * Holds notice text and a highlight string read from JSON, null when absent.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class ServiceNotice {
  private String content;
  private String highlight;

  public ServiceNotice(JsonObject json) {
    if (json.has("content")) {
      this.content = json.get("content").getAsString();
    }
    // The highlight value comes from the key "highline".
    if (json.has("highline")) {
      this.highlight = json.get("highline").getAsString();
    }
  }
}
