/*
 * Reads an order awaiting payment into two lists: flights from the "flights" array and passengers
 * from the "passengers" array. The base class's list helper builds each element into its model
 * object.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.function.Function;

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
        // Each element must be a JSON object, because getAsJsonObject throws on any other element.
        flightInfos = list(data, "flights", new Function<JsonElement, Flight>() {
            public Flight apply(JsonElement e) {
                return new Flight(e.getAsJsonObject());
            }
        });
        passengers = list(data, "passengers", new Function<JsonElement, PassengerInfo>() {
            public PassengerInfo apply(JsonElement e) {
                return new PassengerInfo(e.getAsJsonObject());
            }
        });
    }
}
