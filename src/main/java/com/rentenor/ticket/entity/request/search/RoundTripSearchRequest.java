/*
 * Search request whose public origin and destination lists start out empty, plus a round-trip
 * flag. toJson writes the lists as arrays and the flag as YES or NO.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoundTripSearchRequest extends BaseRequest {

    /**
     * 起始地码列表
     */
    public List<String> fromLocs = new ArrayList<String>();

    /**
     * 目的地码列表
     */
    public List<String> toLocs = new ArrayList<String>();

    /**
     * 是否往返
     */
    public boolean roundTrip;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Lists left at their empty defaults still produce empty arrays, so both keys are always
        // sent.
        json.put("fromLocs", new JSONArray(fromLocs));
        json.put("toLocs", new JSONArray(toLocs));

        // The flag is sent as the string "YES" or "NO", not as a JSON boolean.
        if (roundTrip)
            json.put("roundTrip", "YES");
        else
            json.put("roundTrip", "NO");

        return json;
    }
}
