/*
 * Reads a short order summary from JSON, setting each field only when its key exists. createTime
 * arrives as epoch milliseconds, and the "money" key supplies amount.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

import java.util.Date;

public final class OrderBrief {
  public String orderId;
  public Date createTime;
  public String fromLocation;
  public String toLocation;
  public boolean roundTrip;
  public String status;
  public double amount;

  public OrderBrief(JsonObject json) {
    if (json.has("orderId")) {
      this.orderId = json.get("orderId").getAsString();
    }
    if (json.has("createTime")) {
      this.createTime = new Date(json.get("createTime").getAsLong());
    }
    if (json.has("fromLoc")) {
      this.fromLocation = json.get("fromLoc").getAsString();
    }
    if (json.has("toLoc")) {
      this.toLocation = json.get("toLoc").getAsString();
    }
    if (json.has("roundTrip")) {
      // Only the text "yes" in any case counts: "YES" or "Yes" give true, while "no", "1" or
      // "true" give false.
      if ("yes".equalsIgnoreCase(json.get("roundTrip").getAsString())) {
        this.roundTrip = true;
      } else {
        this.roundTrip = false;
      }
    }
    if (json.has("status")) {
      this.status = json.get("status").getAsString();
    }
    if (json.has("money")) {
      this.amount = json.get("money").getAsDouble();
    }
  }
}
