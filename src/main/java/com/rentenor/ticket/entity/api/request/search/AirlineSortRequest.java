/*
 * Works like the airline search but also sends a sort key and an optional trip length in days.
 */
package com.rentenor.ticket.entity.api.request.search;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AirlineSortRequest extends BaseRequest {
  public int airlineId;
  public String departTime; // 出发日期
  /**
   * The sort key defaults to "DATE" and is always sent.
   */
  public String sortBy = "DATE";
  public int travelDay = 0;

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject requestObj = super.toJson();

    requestObj.put("airlineId", airlineId);

    if (!StringUtil.isBlank(departTime)) {
      requestObj.put("departTime", departTime);
    }
    // A travelDay of 0, the default, omits the key entirely.
    if (travelDay > 0) {
      requestObj.put("travelDay", travelDay);
    }
    requestObj.put("sortBy", sortBy);
    return requestObj;
  }
}
