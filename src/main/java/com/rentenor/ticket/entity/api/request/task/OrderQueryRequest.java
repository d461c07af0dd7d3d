package com.rentenor.ticket.entity.api.request.task;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderQueryRequest extends BaseRequest {
  private String orderId;

  public OrderQueryRequest(String orderId) {
    this.orderId = orderId;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    // Sent unchecked; because JSONObject.put drops null values, a null orderId omits the key.
    jsonObject.put("orderId", orderId);
    return jsonObject;
  }
}
