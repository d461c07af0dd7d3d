/*
 * Builds a route search on top of PagedRequest, so the paging fields come from the parent's JSON
 * and only origin, destination and date are added here.
 */
package com.rentenor.ticket.entity.api.request.search;

import com.rentenor.ticket.entity.api.request.PagedRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlightSearchRequest extends PagedRequest {
  public String fromLoc; // 出发地
  public String toLoc; // 目的地
  public String departTime; // 出发日期

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();

    // Each of the three criteria is added only when StringUtil.isBlank rejects it, so unset
    // criteria are left out of the body.
    if (!StringUtil.isBlank(fromLoc)) {
      jsonObject.put("fromLoc", fromLoc);
    }

    if (!StringUtil.isBlank(toLoc)) {
      jsonObject.put("toLoc", toLoc);
    }

    if (!StringUtil.isBlank(departTime)) {
      jsonObject.put("departTime", departTime);
    }

    return jsonObject;
  }
}
