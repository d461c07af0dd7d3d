/*
 * Reads a service entry's id, name, remark and detail link from JSON, leaving absent keys as null
 * or 0. The fields are private and set only here.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class ServiceItem {
  private String itemName;
  private String remark;
  private String detailUrl;
  private int itemId;

  public ServiceItem(JsonObject json) {
    if (json.has("id")) {
      this.itemId = json.get("id").getAsInt();
    }
    if (json.has("name")) {
      this.itemName = json.get("name").getAsString();
    }
    if (json.has("remark")) {
      this.remark = json.get("remark").getAsString();
    }
    if (json.has("detailUrl")) {
      this.detailUrl = json.get("detailUrl").getAsString();
    }
  }
}
