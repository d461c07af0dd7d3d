/*
 * Holds one ticket order as read from a server JSON object, normalising several values on the way
 * in. Yes/no strings become booleans, and amounts pass through StringUtil.roundTo2. A midnight end
 * time is rewritten as "24:00", and missing type, insurance and baggage values get fixed defaults.
 * Raw departure timestamps stay private longs and are handed out as fresh Date objects by the two
 * getters. The no-argument constructor skips all of this and leaves every field at its Java
 * default, including null maps.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class TicketOrder implements Serializable {
  public String orderId;
  public String fromLocation;
  public String toLocation;
  public String status;
  public String statusName;
  public double hasPayedMoney;
  public boolean isGreedy;
  public int passengerNum;
  public double unitPrice;
  public double totalAmount;
  public double prestoreMoney;
  public int couponAmount;
  /**
   * Null unless the "pids" key is present; otherwise it lists the ids in array order.
   */
  public ArrayList<Integer> passengerIds;
  public boolean roundTrip;
  public boolean isDirect;
  public String departureTimeLow;
  public String departureTimeHigh;
  public ArrayList<String> departureTimeArray;
  public double expectedPrice;
  /**
   * Epoch milliseconds, 0 when the key is absent, which the getters turn into the epoch instant.
   */
  private long departureTimeMin;
  private long departureTimeMax;
  public Date departureDateMin;
  public Date departureDateMax;
  public int durationMin;
  public int durationMax;
  public String type;
  public String refund;
  public double refundMoney;
  public Date pauseTime;

  private boolean ipPopup;
  public ViewUtil.BadgeType redPoint;
  public String createTimeStr;
  private long createTime;
  private long autoCancelTime;
  public String autoCancelTimeStr;
  public String detailUrl;

  public int insuranceTotalAmount;
  public int baggageTotalAmount;
  /**
   * Keyed by passenger id; after the JSON constructor these maps are never null, even when empty.
   */
  public HashMap<Integer, String> insuranceInfoByPid;
  public HashMap<Integer, String> insuranceBuyUrlByPid;
  public String payMode;
  public String typeIconUrl;
  public String typeTagUrl;

  private String orderSort;
  private String descTitle;
  public String ticketInfo;
  public int monitorCharge;

  public TicketOrder() {
  }


  /**
   * Each key is read only when present, so absent keys keep the defaults set below or Java
   * defaults. A present key whose value cannot be read as the requested type makes the Gson getter
   * throw, and construction fails.
   */
  public TicketOrder(JsonObject json) {
    if (json.has("orderId")) {
      this.orderId = json.get("orderId").getAsString();
    }
    if (json.has("fromLoc")) {
      this.fromLocation = json.get("fromLoc").getAsString();
    }
    if (json.has("toLoc")) {
      this.toLocation = json.get("toLoc").getAsString();
    }
    if (json.has("status")) {
      this.status = json.get("status").getAsString();
    }
    if (json.has("expectedPrice")) {
      // Goes through the setter so the same rounding applies as when a caller sets the price
      // later.
      this.setExpectedPrice(json.get("expectedPrice").getAsDouble());
    }
    if (json.has("departureTimeMin")) {
      this.departureTimeMin = json.get("departureTimeMin").getAsLong();
    }
    if (json.has("departureTimeMax")) {
      this.departureTimeMax = json.get("departureTimeMax").getAsLong();
    }
    if (json.has("roundTrip")) {
      // Also via the setter, where only "yes" in any case gives true.
      this.setRoundTrip(json.get("roundTrip").getAsString());
    }
    // The wire key is "ipPopUp"; "yes" in any case sets the flag and any other value clears it.
    if (json.has("ipPopUp")) {
      String ipPopupStr = json.get("ipPopUp").getAsString();
      if ("yes".equalsIgnoreCase(ipPopupStr)) {
        this.ipPopup = true;
      } else {
        this.ipPopup = false;
      }
    }
    // Stays null when "redPoint" is absent; otherwise "new" in any case gives NEW and anything
    // else NONE.
    if (json.has("redPoint")) {
      if ("new".equalsIgnoreCase(json.get("redPoint").getAsString())) {
        redPoint = ViewUtil.BadgeType.NEW;
      } else {
        redPoint = ViewUtil.BadgeType.NONE;
      }
    }
    if (json.has("isGreedy")) {
      String isGreedyStr = json.get("isGreedy").getAsString();
      if ("YES".equalsIgnoreCase(isGreedyStr)) {
        isGreedy = true;
      } else {
        isGreedy = false;
      }
    }
    if (json.has("passengerNum")) {
      this.passengerNum = json.get("passengerNum").getAsInt();
    }
    if (json.has("unitPrice")) {
      // unitPrice and totalAmount are stored after roundTo2, the same step setExpectedPrice uses.
      this.unitPrice = StringUtil.roundTo2(json.get("unitPrice").getAsDouble());
    }
    if (json.has("totalAmount")) {
      this.totalAmount = StringUtil.roundTo2(json.get("totalAmount").getAsDouble());
    }
    if (json.has("durationMin")) {
      this.durationMin = json.get("durationMin").getAsInt();
    }
    if (json.has("durationMax")) {
      this.durationMax = json.get("durationMax").getAsInt();
    }
    if (json.has("pids")) {
      passengerIds = new ArrayList<Integer>();
      JsonArray pidArray = json.getAsJsonArray("pids");
      for (int i = 0; i < pidArray.size(); i++) {
        passengerIds.add(pidArray.get(i).getAsInt());
      }
    }
    if (json.has("departureTimeLow")) {
      this.departureTimeLow = json.get("departureTimeLow").getAsString();
    }
    if (json.has("departureTimeHigh")) {
      // Both "00:00" and "23:59" become "24:00", so an upper bound at midnight reads as the end of
      // the day; "18:30" passes through unchanged.
      String endTime = json.get("departureTimeHigh").getAsString();
      if ("00:00".equals(endTime) || "23:59".equals(endTime)) {
        endTime = "24:00";
      }
      this.departureTimeHigh = endTime;
    }
    if (json.has("prestoreMoney")) {
      this.prestoreMoney = json.get("prestoreMoney").getAsDouble();
    }
    if (json.has("couponAmount")) {
      this.couponAmount = json.get("couponAmount").getAsInt();
    }
    if (json.has("isDirect")) {
      if ("YES".equalsIgnoreCase(json.get("isDirect").getAsString())) {
        isDirect = true;
      } else {
        isDirect = false;
      }
    }
    if (json.has("departureTimeArray")) {
      // Like passengerIds, this list exists only when its key is present.
      this.departureTimeArray = new ArrayList<String>();
      JsonArray departureTimeArrayJson = json.getAsJsonArray("departureTimeArray");
      for (int i = 0; i < departureTimeArrayJson.size(); i++) {
        this.departureTimeArray.add(departureTimeArrayJson.get(i).getAsString());
      }
    }
    if (json.has("createTimeStr")) {
      this.createTimeStr = json.get("createTimeStr").getAsString();
    }
    if (json.has("createTime")) {
      this.createTime = json.get("createTime").getAsLong();
    }
    if (json.has("autoCancelTime")) {
      this.autoCancelTime = json.get("autoCancelTime").getAsLong();
    }
    if (json.has("autoCancelTimeStr")) {
      this.autoCancelTimeStr = json.get("autoCancelTimeStr").getAsString();
    }
    if (json.has("type")) {
      this.type = json.get("type").getAsString();
    } else {
      // Orders without a "type" key get "COMMON".
      this.type = "COMMON";
    }
    if (json.has("refund")) {
      this.refund = json.get("refund").getAsString();
    }
    if (json.has("refundMoney")) {
      this.refundMoney = json.get("refundMoney").getAsDouble();
    }
    if (json.has("pauseTime")) {
      try {
        // Parsed to minute precision, "yyyy-MM-dd HH:mm", unlike the date-only departure strings.
        // Any exception is caught and logged and leaves pauseTime null.
        this.pauseTime = DateUtil.parseDate(json.get("pauseTime").getAsString(), "yyyy-MM-dd HH:mm");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (json.has("insuranceTotalAmount")) {
      this.insuranceTotalAmount = json.get("insuranceTotalAmount").getAsInt();
    } else {
      // -1 marks an absent total so it can be told apart from a real 0; baggageTotalAmount below
      // follows the same rule.
      this.insuranceTotalAmount = -1;
    }
    if (json.has("baggageTotalAmount")) {
      this.baggageTotalAmount = json.get("baggageTotalAmount").getAsInt();
    } else {
      this.baggageTotalAmount = -1;
    }
    // Created before the key check, so lookups by pid never meet a null map.
    insuranceInfoByPid = new HashMap<Integer, String>();
    insuranceBuyUrlByPid = new HashMap<Integer, String>();
    if (json.has("passengerInsurances")) {
      JsonArray insuranceInfoArray = json.get("passengerInsurances").getAsJsonArray();
      int size = insuranceInfoArray.size();
      for (int i = 0; i < size; i++) {
        JsonObject insuranceJson = insuranceInfoArray.get(i).getAsJsonObject();
        // Entries without "pid" are skipped, and info and buyUrl are stored independently. A
        // repeated pid overwrites: two entries with pid 7 leave the second one's info.
        if (insuranceJson.has("pid")) {
          int pid = insuranceJson.get("pid").getAsInt();
          if (insuranceJson.has("info")) {
            String info = insuranceJson.get("info").getAsString();
            insuranceInfoByPid.put(pid, info);
          }
          if (insuranceJson.has("buyUrl")) {
            String buyUrl = insuranceJson.get("buyUrl").getAsString();
            insuranceBuyUrlByPid.put(pid, buyUrl);
          }
        }
      }
    }
    if (json.has("payMode")) {
      payMode = json.get("payMode").getAsString();
    }

    // Date-only strings, parsed independently of the numeric departureTimeMin; a parse failure is
    // logged and leaves the field null.
    if (json.has("departureTimeStrMin")) {
      try {
        departureDateMin = DateUtil.parseDate(json.get("departureTimeStrMin").getAsString(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("departureTimeStrMax")) {
      try {
        departureDateMax = DateUtil.parseDate(json.get("departureTimeStrMax").getAsString(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    if (json.has("orderSort")) {
      orderSort = json.get("orderSort").getAsString();
    }
    if (json.has("descTitle")) {
      descTitle = json.get("descTitle").getAsString();
    }
    if (json.has("hasPayedMoney")) {
      hasPayedMoney = json.get("hasPayedMoney").getAsDouble();
    }
    if (json.has("monitorCharge")) {
      monitorCharge = json.get("monitorCharge").getAsInt();
    }
    if (json.has("detailUrl")) {
      detailUrl = json.get("detailUrl").getAsString();
    }

    if (json.has("typeIconUrl")) {
      typeIconUrl = json.get("typeIconUrl").getAsString();
    }
    if (json.has("typeTagUrl")) {
      typeTagUrl = json.get("typeTagUrl").getAsString();
    }
    if (json.has("statusName")) {
      statusName = json.get("statusName").getAsString();
    }
    if (json.has("ticketInfo")) {
      ticketInfo = json.get("ticketInfo").getAsString();
    }

  }

  public final void setExpectedPrice(double price) {
    // Every price set through this method is stored after roundTo2.
    this.expectedPrice = StringUtil.roundTo2(price);
  }

  public final void setRoundTrip(String roundTripStr) {
    // A null argument gives false, since equalsIgnoreCase(null) returns false.
    if ("yes".equalsIgnoreCase(roundTripStr)) {
      roundTrip = true;
    } else {
      roundTrip = false;
    }
  }

  public final Date getDepartureTimeMin() {
    // Builds a new Date on each call, so callers cannot change the stored timestamp; an absent key
    // yields the epoch.
    return new Date(departureTimeMin);
  }

  public final Date getDepartureTimeMax() {
    return new Date(departureTimeMax);
  }

}
