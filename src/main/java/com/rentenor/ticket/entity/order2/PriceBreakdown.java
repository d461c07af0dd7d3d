/*
 * Reads the ticket price, fee and total price from a response after the base fields, leaving any
 * missing one at 0.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class PriceBreakdown extends UserResponse {

    // 票价
    public int ticketPrice;

    // 费用
    public int fee;

    // 总价
    public int totalPrice;

    public PriceBreakdown(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        if (jsonObject.has("ticketPrice")) {
            ticketPrice = jsonObject.get("ticketPrice").getAsInt();
        }

        if (jsonObject.has("fee")) {
            fee = jsonObject.get("fee").getAsInt();
        }

        // The total is taken as sent, not summed from ticketPrice and fee.
        if (jsonObject.has("totalPrice")) {
            totalPrice = jsonObject.get("totalPrice").getAsInt();
        }
    }
}
