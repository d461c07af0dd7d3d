/*
 * Attaches passengers, and optionally baggage, to an existing order. Each passenger id becomes a
 * pid and type entry, the ids are also sent as a flat list, and a poll count is always included.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.entity.request.search.BaggageFlightRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PassengerOrderRequest extends BaseRequest {
    private ArrayList<Integer> passengerIds;
    /**
     * Maps a passenger id to its type; ids missing from the map get an entry with pid only.
     */
    public HashMap<Integer, String> passengerTypes;
    private String orderId;
    public List<BaggageFlightRequest> baggages;
    /**
     * Zero when built with the two-argument constructor.
     */
    private int pollCount;

    public PassengerOrderRequest(String orderId, ArrayList<Integer> passengers, int pollCount) {
        this.passengerIds = passengers;
        this.orderId = orderId;
        this.pollCount = pollCount;
    }

    public PassengerOrderRequest(String orderId, ArrayList<Integer> passengers) {
        this(orderId, passengers, 0);
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        JSONArray passengerInfo = new JSONArray();
        // Passenger order is preserved: for ids [5, 8] with types {5: "A"} the result is
        // [{"pid":5,"type":"A"},{"pid":8}].
        for (int passenger : passengerIds) {
            JSONObject item = new JSONObject();
            item.put("pid", passenger);
            if (passengerTypes != null && passengerTypes.containsKey(passenger)) {
                item.put("type", passengerTypes.get(passenger));
            }
            passengerInfo.put(item);
        }
        json.put("passengerInfos", passengerInfo);
        if (passengerIds != null) {
            // The same array object is stored under both "passengerIds" and "pids".
            JSONArray jsonArray = new JSONArray(passengerIds);
            json.put("passengerIds", jsonArray);
            json.put("pids", jsonArray);
        }
        json.put("orderId", this.orderId);
        // Each baggage entry serializes itself through its own toJson; an empty list is treated
        // like null and omits "orderBaggages".
        if (baggages != null && baggages.size() > 0) {
            JSONArray baggageJson = new JSONArray();
            for (BaggageFlightRequest info : baggages) {
                baggageJson.put(info.toJson());
            }
            json.put("orderBaggages", baggageJson);
        }
        json.put("pollCount", this.pollCount);
        return json;
    }
}
