/*
 * Standalone JSON holder outside the BaseRequest hierarchy, pairing a baggage ID, a pid and a
 * flight ID that are fixed at construction.
 */
package com.rentenor.ticket.entity.request.search;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaggageFlightRequest {
    private int baggageId;
    private int pid;
    private int flightId;

    public BaggageFlightRequest(int baggageId, int pid, int flightId) {
        this.baggageId = baggageId;
        this.pid = pid;
        this.flightId = flightId;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        // JSONException is caught and printed, so toJson declares no checked exception and returns
        // whatever keys were put before a failure.
        try {
            json.put("baggageId", this.baggageId);
            json.put("pid", this.pid);
            json.put("flightId", this.flightId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
