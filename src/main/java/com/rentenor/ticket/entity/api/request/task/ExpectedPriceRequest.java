/*
 * Describes a target-price search over lists of origins and destinations, a departure date window
 * and a trip length range, and writes it with booleans as "YES"/"NO" strings. The constructor
 * fixes the price, the places and the trip type. The dates and durations are public fields that
 * the caller fills in before calling toJson.
 */
package com.rentenor.ticket.entity.api.request.task;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpectedPriceRequest extends BaseRequest {
  private double expectedPrice; // 预期价格
  boolean roundTrip; // 是否往返
  private List<String> fromLoc; // 出发地
  private List<String> toLoc; // 目的地
  public Date startDate; // 最小出发时间
  public Date endDate; // 最大出发时间
  public int durationMin; // 最短出行天数
  public int durationMax; // 最长出行天数

  public ExpectedPriceRequest(double expectedPrice, List<String> fromLoc, List<String> toLoc,
      boolean roundTrip) {
    this.expectedPrice = expectedPrice;
    this.fromLoc = fromLoc;
    this.toLoc = toLoc;
    this.roundTrip = roundTrip;
  }


  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    // org.json rejects NaN and infinite doubles, so such a price makes this put throw
    // JSONException.
    jsonObject.put("expectedPrice", expectedPrice);

    if (roundTrip) {
      jsonObject.put("roundTrip", "YES");
    } else {
      jsonObject.put("roundTrip", "NO");
    }

    // fromLoc and toLoc must be non-null for these loops. Each list is copied entry by entry into
    // a new JSONArray, keeping its order.
    JSONArray fromLocArray = new JSONArray();
    for (String s : fromLoc) {
      fromLocArray.put(s);
    }
    jsonObject.put("fromLoc", fromLocArray);

    JSONArray toLocArray = new JSONArray();
    for (String s : toLoc) {
      toLocArray.put(s);
    }
    jsonObject.put("toLoc", toLocArray);

    // Only the calendar day is sent, because the yyyy-MM-dd pattern drops the time of day from
    // startDate and endDate.
    jsonObject.put("startDate", DateUtil.formatDate(startDate, "yyyy-MM-dd"));
    jsonObject.put("endDate", DateUtil.formatDate(endDate, "yyyy-MM-dd"));
    // Durations are sent as stored, including 0 when the caller never assigned them.
    jsonObject.put("durationMin", durationMin);
    jsonObject.put("durationMax", durationMax);

    return jsonObject;
  }
}
