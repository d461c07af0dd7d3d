/*
 * Search request whose origin list, destination list and round-trip flag are all fixed by the
 * constructor, which keeps the caller's list references rather than copying them. toJson turns the
 * lists into arrays and the flag into YES or NO.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationSearchRequest extends BaseRequest {

    /**
     * 起始地码列表
     */
    private List<String> fromLocs;

    /**
     * 目的地码列表
     */
    private List<String> toLocs;

    /**
     * 是否往返
     */
    private boolean roundTrip;

    public LocationSearchRequest(List<String> fromLocs, List<String> toLocs, boolean roundTrip) {
        this.fromLocs = fromLocs;
        this.toLocs = toLocs;
        this.roundTrip = roundTrip;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        JSONArray fromLocJsonArray = new JSONArray();
        JSONArray toLocJsonArray = new JSONArray();

        // A null list becomes an empty array, so both "fromLocs" and "toLocs" are always present.
        if (this.fromLocs != null) {
            for (String locCode : this.fromLocs) {
                fromLocJsonArray.put(locCode);
            }
        }

        if (this.toLocs != null) {
            for (String locCode : this.toLocs) {
                toLocJsonArray.put(locCode);
            }
        }

        json.put("fromLocs", fromLocJsonArray);
        json.put("toLocs", toLocJsonArray);

        // A true flag sends "YES" and a false flag sends "NO", as strings rather than a JSON
        // boolean.
        if (this.roundTrip)
            json.put("roundTrip", "YES");
        else
            json.put("roundTrip", "NO");

        return json;
    }
}
