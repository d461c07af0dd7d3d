/*
 * Searches by origin and departure date only. Both are optional strings, and each is written only
 * when not blank, so a request with neither set carries just the base fields.
 */
package com.rentenor.ticket.entity.api.request.search;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class FromDateSearchRequest extends BaseRequest {
  public String fromLoc; // 出发地
  public String departTime; // 出发日期

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject requestObj = super.toJson();

    if (!StringUtil.isBlank(fromLoc)) {
      requestObj.put("fromLoc", fromLoc);
    }

    if (!StringUtil.isBlank(departTime)) {
      requestObj.put("departTime", departTime);
    }
    return requestObj;
  }
}
