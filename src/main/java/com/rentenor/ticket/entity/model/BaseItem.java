/*
 * Reads the amount that priced items share; subclasses pass their JSON here, and amount stays 0
 * when the key is absent.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * Base of the priced items (calendar cells, date pairs): the amount the server gives under "amount".
 */
public class BaseItem {
    public double amount;

    public BaseItem(JsonObject json) {
        if (json.has("amount")) {
            this.amount = json.get("amount").getAsDouble();
        }
    }
}
