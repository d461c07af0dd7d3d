/*
 * Holds the payStr text of a payment reply, read once when the object is built.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class AlipayPayment {

    public String payString;

    /**
     * payString stays null when the response has no "payStr" key.
     */
    public AlipayPayment(JsonObject json) {
        if (json.has("payStr")) {
            this.payString = json.get("payStr").getAsString();
        }
    }
}
