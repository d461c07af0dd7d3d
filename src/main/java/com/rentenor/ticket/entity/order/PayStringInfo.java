package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class PayStringInfo {

    public String payString;

    /**
     * payString stays null when the response has no "payStr" key.
     */
    public PayStringInfo(JsonObject json) {
        if (json.has("payStr")) {
            this.payString = json.get("payStr").getAsString();
        }
    }
}
