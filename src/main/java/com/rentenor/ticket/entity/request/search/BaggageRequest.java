/*
 * Standalone JSON holder outside the BaseRequest hierarchy, carrying a baggage ID and a pid set in
 * the constructor.
 */
package com.rentenor.ticket.entity.request.search;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaggageRequest {
    private int baggageId;
    private int pid;

    public BaggageRequest(int baggageId, int pid) {
        this.baggageId = baggageId;
        this.pid = pid;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        // Failures are caught and printed, so toJson declares no exception and returns the object
        // as built so far.
        try {
            json.put("baggageId", this.baggageId);
            json.put("pid", this.pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
