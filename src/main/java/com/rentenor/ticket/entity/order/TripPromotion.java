/*
 * Extends FlightPriceInfo parsing with a promotion title, a date from epoch milliseconds, a
 * near-type tag and trimmed date-only go and return start dates. "amount", when present,
 * overwrites the price set by the superclass. nearType becomes an empty string rather than null
 * when missing.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class TripPromotion extends FlightPriceInfo {
  private String title;
  private Date date;
  private String nearType;
  private Date goStartDate;
  private Date backStartDate;

  public TripPromotion(JsonObject json) {
    super(json);

    if (json.has("title")) {
      this.title = json.get("title").getAsString();
    }
    if (json.has("date")) {
      this.date = new Date(json.get("date").getAsLong());
    }
    if (json.has("amount")) {
      super.price = json.get("amount").getAsDouble();
    }
    if (json.has("nearType")) {
      this.nearType = json.get("nearType").getAsString();
    } else {
      this.nearType = "";
    }
    // A start date that fails to parse, here or for backStartDate, is logged and left null.
    if (json.has("goStartDate")) {
      try {
        this.goStartDate = DateUtil.parseDate(json.get("goStartDate").getAsString().trim(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("backStartDate")) {
      try {
        this.backStartDate = DateUtil.parseDate(json.get("backStartDate").getAsString().trim(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }
}
