/*
 * Flight search with origin and destination lists replaced through setters and a public flightIds
 * list. toJson writes all three as arrays and drops non-positive flight IDs.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlightSearchRequest extends BaseRequest {

    /**
     * 起始地码列表
     */
    private List<String> fromLocs = new ArrayList<String>();

    /**
     * 目的地码列表
     */
    private List<String> toLocs = new ArrayList<String>();

    /**
     * 航线ID,仅传入大于0的值
     */
    public List<Integer> flightIds = new ArrayList<Integer>();

    /**
     * The setter clears the list and then copies into it, so the request keeps its own list and a
     * repeated call replaces rather than appends.
     */
    public final void setFromLocs(List<String> fromLocs) {
        this.fromLocs.clear();
        this.fromLocs.addAll(fromLocs);
    }

    public final void setToLocs(List<String> toLocs) {
        this.toLocs.clear();
        this.toLocs.addAll(toLocs);
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Each JSONArray is built from the list's contents at the moment toJson runs.
        json.put("fromLocs", new JSONArray(fromLocs));
        json.put("toLocs", new JSONArray(toLocs));

        JSONArray jsonArray = new JSONArray();
        // Filtering turns [3, 0, -2, 7] into [3, 7]; a null entry would throw when it is unboxed
        // for the comparison.
        for (Integer id : flightIds) {
            if (id > 0)
                jsonArray.put(id);
        }

        json.put("flightIds", jsonArray);

        return json;
    }

}
