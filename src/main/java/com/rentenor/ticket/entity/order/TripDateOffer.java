/*
 * Adds go and return dates, given as epoch milliseconds, to the fields FlightPriceInfo reads from
 * the same JSON.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

import java.util.Date;

public final class TripDateOffer extends FlightPriceInfo {
  private Date goDate;
  private Date backDate;

  public TripDateOffer(JsonObject json) {
    super(json);

    if (json.has("dateGo")) {
      this.goDate = new Date(json.get("dateGo").getAsLong());
    }
    if (json.has("dateBack")) {
      this.backDate = new Date(json.get("dateBack").getAsLong());
    }
    // When "amount" exists it replaces whatever price the superclass set.
    if (json.has("amount")) {
      super.price = json.get("amount").getAsDouble();
    }
  }
}
