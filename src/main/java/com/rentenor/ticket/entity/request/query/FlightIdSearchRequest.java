/*
 * Builds a flight search body from three public lists, each initialised empty so toJson works
 * without setup.
 */
package com.rentenor.ticket.entity.request.query;

import java.util.ArrayList;
import java.util.List;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班搜索接口的请求json
 */
public final class FlightIdSearchRequest extends BaseRequest {

    public List<Integer> flightIds = new ArrayList<>();
    public List<String> toLocs = new ArrayList<>();
    public List<String> fromLocs = new ArrayList<>();

    public FlightIdSearchRequest() {
        super();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The location lists are wrapped directly by JSONArray's collection constructor.
        json.put("fromLocs", new JSONArray(fromLocs));
        json.put("toLocs", new JSONArray(toLocs));

        JSONArray ids = new JSONArray();
        for (int id : flightIds) {
            // Ids of 0 or below are dropped. For example, [12, 0, -3] sends flightIds as [12]. A
            // null element throws when it is unboxed to int.
            if (id > 0) {
                ids.put(id);
            }
        }
        json.put("flightIds", ids);
        return json;
    }
}
