/*
 * Adds a public orderId, which the caller sets after construction, to the base request JSON; with
 * org.json a null orderId leaves the key out.
 */
package com.rentenor.ticket.entity.api.request.booking;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderBaggageRequest extends BaseRequest {
  public String orderId;

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    jsonObject.put("orderId", orderId);
    return jsonObject;
  }
}
