/*
 * Builds the JSON body that carries one or two flight ids plus a creation timestamp, added on top
 * of the fields BaseRequest.toJson supplies.
 */
package com.rentenor.ticket.entity.api.request.booking;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlightIdsRequest extends BaseRequest {
  private ArrayList<Integer> flightIds = new ArrayList<>();

  /**
   * The first id is always kept. The second is kept only when the list has exactly two entries and
   * it is above zero, so [12, 0] sends [12], [12, 34] sends [12, 34] and [12, 34, 56] sends [12].
   * An empty list makes get(0) throw.
   */
  public FlightIdsRequest(ArrayList<Integer> flightIds) {
    this.flightIds.add(flightIds.get(0));
    if (flightIds.size() == 2 && flightIds.get(1) > 0) {
      this.flightIds.add(flightIds.get(1));
    }
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject requestObj = super.toJson();
    requestObj.put("flightIds", new JSONArray(flightIds));
    // The timestamp is read from the device clock when toJson runs, not when the request is built.
    requestObj.put("createTime", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    return requestObj;
  }
}
