/*
 * Parses an order detail response after the base fields. Each element of "passengers" becomes a
 * PassengerInfo and each element of "flights" becomes a Flight, kept in array order.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 订单详情
 */
public final class TicketOrderDetail extends BaseResponse {
    public ArrayList<PassengerInfo> passengers; // 乘机人列表
    public ArrayList<Flight> flights; // 航班信息

    public TicketOrderDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // passengers is created even without its key, so it is empty rather than null.
        passengers = new ArrayList<PassengerInfo>();

        if (json.has("passengers")) {
            JsonArray passengerHashes = json.get("passengers").getAsJsonArray();
            for (int i = 0; i < passengerHashes.size(); i++) {
                PassengerInfo passenger = new PassengerInfo(passengerHashes.get(i).getAsJsonObject());
                passengers.add(passenger);
            }
        }

        // flights, by contrast, is created only inside this check, so without "flights" it stays
        // null. Callers must treat the two lists differently.
        if (json.has("flights")) {
            flights = new ArrayList<Flight>();
            for (JsonElement e : json.get("flights").getAsJsonArray()) {
                Flight flight = new Flight(e.getAsJsonObject());
                flights.add(flight);
            }
        }
    }
}
