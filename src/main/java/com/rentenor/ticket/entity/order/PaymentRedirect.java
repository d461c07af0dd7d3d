/*
 * Parses a payment step response after the base fields. It reads an optional "redirect" string,
 * turns the "passengers" array into PassengerInfo objects, and wraps an optional "order" object in
 * TicketOrder.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class PaymentRedirect extends BaseResponse {
    public String redirect;
    public ArrayList<PassengerInfo> passengers;
    public TicketOrder order;

    public PaymentRedirect(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        if (jsonObject.has("redirect")) {
            this.redirect = jsonObject.get("redirect").getAsString();
        }

        // Always created, so a missing "passengers" key gives an empty list, while redirect and
        // order stay null when their keys are absent.
        passengers = new ArrayList<PassengerInfo>();
        if (jsonObject.has("passengers")) {
            JsonArray jsonArray = jsonObject.get("passengers").getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                PassengerInfo passenger = new PassengerInfo(jsonArray.get(i).getAsJsonObject());
                passengers.add(passenger);
            }
        }

        if (jsonObject.has("order")) {
            JsonObject json = jsonObject.get("order").getAsJsonObject();
            this.order = new TicketOrder(json);
        }
    }
}
