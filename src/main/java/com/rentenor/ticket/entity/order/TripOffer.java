/*
 * Reads one fare offer from JSON: route, flight ids, price, several dates, sell-out and status
 * values, and a direct/transfer label. Date strings are trimmed before parsing, and any that fail
 * are logged and left null. appearedTime and transferLabel become an empty string when their keys
 * are missing, so neither is null after construction. The class is not final and can be extended.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public class TripOffer {
  public double discount;

  public String fromLocation;
  public String toLocation;
  public double price;
  public boolean roundTrip;
  private Date startDate;
  public Date goStartDate;
  private Date endDate;
  public Date backStartDate;
  public int goFlightId;
  public int backFlightId;
  private String displayPictureUrl;
  public boolean sellOut;
  private String appearedTime;
  private double recommendPrice;
  private String transferLabel; // 直达/中转
  public String status;
  public Date firstSeenDate;

  public TripOffer(JsonObject json) {
    if (json.has("fromLoc")) {
      this.fromLocation = json.get("fromLoc").getAsString();
    }
    if (json.has("toLoc")) {
      this.toLocation = json.get("toLoc").getAsString();
    }
    if (json.has("goFlightId")) {
      this.goFlightId = json.get("goFlightId").getAsInt();
    }
    if (json.has("backFlightId")) {
      this.backFlightId = json.get("backFlightId").getAsInt();
    }
    if (json.has("roundTrip")) {
      // Only "YES" in any case marks a round trip; other values give false.
      if ("YES".equalsIgnoreCase(json.get("roundTrip").getAsString())) {
        this.roundTrip = true;
      } else {
        this.roundTrip = false;
      }
    }
    if (json.has("discount")) {
      this.discount = json.get("discount").getAsDouble();
    }
    // "price" wins and "amount" is read only as a fallback; with neither key price stays 0.0.
    if (json.has("price")) {
      this.price = json.get("price").getAsDouble();
    } else if (json.has("amount")) {
      this.price = json.get("amount").getAsDouble();
    }
    if (json.has("startDate")) {
      try {
        // startDate and endDate carry seconds, "yyyy-MM-dd HH:mm:ss", while goStartDate,
        // backStartDate and firstSeenDate are parsed date-only.
        this.startDate = DateUtil.parseDate(json.get("startDate").getAsString().trim(), "yyyy-MM-dd HH:mm:ss");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("goStartDate")) {
      try {
        this.goStartDate = DateUtil.parseDate(json.get("goStartDate").getAsString().trim(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("endDate")) {
      try {
        this.endDate = DateUtil.parseDate(json.get("endDate").getAsString().trim(), "yyyy-MM-dd HH:mm:ss");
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
    if (json.has("displayPictureUrl")) {
      this.displayPictureUrl = json.get("displayPictureUrl").getAsString();
    }
    if (json.has("isSellOut")) {
      String sellOutStr = json.get("isSellOut").getAsString();
      // Only "YES" in any case marks the offer sold out.
      if ("YES".equalsIgnoreCase(sellOutStr)) {
        this.sellOut = true;
      } else {
        this.sellOut = false;
      }
    }
    if (json.has("appearedTime")) {
      this.appearedTime = json.get("appearedTime").getAsString();
    } else {
      this.appearedTime="";
    }
    if (json.has("status")) {
      this.status = json.get("status").getAsString();
    }
    if (json.has("firstSeenDate")) {
      try {
        this.firstSeenDate = DateUtil.parseDate(json.get("firstSeenDate").getAsString().trim(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("recommendPrice")) {
      this.recommendPrice = json.get("recommendPrice").getAsDouble();
    }
    // "YES" in any case gives "直达" (direct) and any other value "中转" (transfer); a missing key
    // gives an empty label.
    if (json.has("isDirect")) {
      String directLabel= json.get("isDirect").getAsString();
      if ("YES".equalsIgnoreCase(directLabel)) {
        this.transferLabel = "直达";
      } else {
        this.transferLabel = "中转";
      }
    } else {
      this.transferLabel="";
    }
  }

  /**
   * Returns the label derived from "isDirect" in the constructor, empty rather than null when that
   * key was missing.
   */
  public String getTransferLabel() {
      return transferLabel;
  }
}
