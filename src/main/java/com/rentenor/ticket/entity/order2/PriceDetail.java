/*
 * Reads the three integer amounts ticketPrice, fee and totalPrice from a response JSON object,
 * after BaseResponse parses its own fields. FlightDetail reads the same three keys in the same
 * way.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * 价格详情类
 */
public final class PriceDetail extends BaseResponse {

    public PriceDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        // Absent keys leave the amount at 0.
        if (json.has("ticketPrice")) {
            ticketPrice = json.get("ticketPrice").getAsInt();
        }
        if (json.has("fee")) {
            fee = json.get("fee").getAsInt();
        }
        if (json.has("totalPrice")) {
            totalPrice = json.get("totalPrice").getAsInt();
        }
    }
    /** Price of the flight */
    public int ticketPrice;
    public int fee;
    public int totalPrice;
}
