/*
 * Builds a route search body from public origin and destination lists and a round-trip flag, all
 * set by the caller.
 */
package com.rentenor.ticket.entity.request.query;

import java.util.ArrayList;
import java.util.List;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  航段搜索接口的请求json
 */
public final class RoundTripSearchRequest extends BaseRequest {

    /**
     * The lists start empty, so a request with nothing set sends [] for both locations.
     */
    public List<String> fromLocs = new ArrayList<>();
    public List<String> toLocs = new ArrayList<>();
    public boolean roundTrip;

    public RoundTripSearchRequest() {
        super();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("fromLocs", new JSONArray(fromLocs));
        json.put("toLocs", new JSONArray(toLocs));
        // The flag is sent as the string YES or NO.
        if (this.roundTrip) {
            json.put("roundTrip", "YES");
        } else {
            json.put("roundTrip", "NO");
        }
        return json;
    }
}
