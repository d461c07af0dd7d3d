/*
 * Serializes a payment call for an order: the order id, the chosen passenger ids, optional baggage
 * entries and a poll counter, all appended to the base request fields.
 */
package com.rentenor.ticket.entity.api.request.booking;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.entity.request.query.BaggageFlightRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderPayRequest extends BaseRequest {
  private ArrayList<Integer> passengerIds;
  private String orderId;
  /**
   * Stays 0 when the two-argument constructor is used.
   */
  private int pollCount;
  public List<BaggageFlightRequest> orderBaggages; // 行李服务列表

  public OrderPayRequest(String orderId, ArrayList<Integer> passengerIds) {
    this(orderId, passengerIds, 0);
  }

  public OrderPayRequest(String orderId, ArrayList<Integer> passengerIds, int pollCount) {
    this.passengerIds = passengerIds;
    this.orderId = orderId;
    this.pollCount = pollCount;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();

    // The same array is written under both "passengerIds" and "pids", and neither key appears when
    // the list is null.
    if (passengerIds != null) {
      JSONArray jsonArray = new JSONArray(passengerIds);
      jsonObject.put("passengerIds", jsonArray);
      jsonObject.put("pids", jsonArray);
    }
    jsonObject.put("orderId", orderId);
    // Each baggage entry serializes itself through toJsonObject; a null or empty list leaves
    // "orderBaggages" out of the body.
    if(orderBaggages != null && orderBaggages.size() > 0){
      JSONArray jsonArray=new JSONArray();
      for(BaggageFlightRequest orderBaggage : orderBaggages){
        jsonArray.put(orderBaggage.toJsonObject());
      }
      jsonObject.put("orderBaggages", jsonArray);
    }
    jsonObject.put("pollCount", pollCount);
    return jsonObject;
  }
}
