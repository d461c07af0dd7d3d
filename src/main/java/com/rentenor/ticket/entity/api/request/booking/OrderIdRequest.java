/*
 * Wraps a single order id fixed at construction and writes it under "orderId" next to the base
 * request fields.
 */
package com.rentenor.ticket.entity.api.request.booking;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdRequest extends BaseRequest {
  private String orderId;

  public OrderIdRequest(String orderId) {
    this.orderId = orderId;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject requestObj = super.toJson();
    requestObj.put("orderId", orderId);
    return requestObj;
  }
}
