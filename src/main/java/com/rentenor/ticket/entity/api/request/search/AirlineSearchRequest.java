/*
 * Searches one airline by its numeric id, optionally narrowed to a departure date string that is
 * passed through without parsing.
 */
package com.rentenor.ticket.entity.api.request.search;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AirlineSearchRequest extends BaseRequest {
  public int airlineId;
  public String departTime; // 出发日期

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject requestObj = super.toJson();

    // The id is written unconditionally, so an unset id goes out as 0.
    requestObj.put("airlineId", airlineId);

    if (!StringUtil.isBlank(departTime)) {
      requestObj.put("departTime", departTime);
    }
    return requestObj;
  }
}
