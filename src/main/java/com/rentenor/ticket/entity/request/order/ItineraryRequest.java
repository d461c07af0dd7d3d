/*
 * Paged itinerary request that appends an optional list of integer IDs as a "pids" JSON array to
 * whatever PagedRequest.toJson builds.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.PagedRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItineraryRequest extends PagedRequest {

    /**
     * 为空时不传
     */
    public ArrayList<Integer> pids;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // A null list leaves the key out, while an empty list still sends an empty array.
        if (pids != null) {
            JSONArray array = new JSONArray();
            for (Integer id : pids) {
                // intValue() unboxes each element, so a null entry throws NullPointerException.
                array.put(id.intValue());
            }

            json.put("pids", array);
        }

        return json;
    }
}
