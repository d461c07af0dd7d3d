package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * An order that waits for payment (ORDER_GET_WAITING_PAY): its flights and passengers, handed on
 * to the pay page.
 */
public final class RealTimeFlightResponse extends BaseResponse {

    public ArrayList<Flight> flightInfos;

    public ArrayList<PassengerInfo> passengers;

    public RealTimeFlightResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject data) {
        JsonArray flights = data.has("flights") ? data.getAsJsonArray("flights") : new JsonArray();
        JsonArray people = data.has("passengers") ? data.getAsJsonArray("passengers") : new JsonArray();
        flightInfos = new ArrayList<Flight>();
        passengers = new ArrayList<PassengerInfo>();
        for (int i = 0; i < flights.size(); i++) {
            flightInfos.add(new Flight(flights.get(i).getAsJsonObject()));
        }
        for (int i = 0; i < people.size(); i++) {
            passengers.add(new PassengerInfo(people.get(i).getAsJsonObject()));
        }
    }
}
