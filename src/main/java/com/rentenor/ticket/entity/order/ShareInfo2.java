/*
 * Holds a share record's id, amount and notify URL, read from JSON.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.AppConfig;
import com.google.gson.JsonObject;

public final class ShareInfo2 {
    private int id;
    public double amount;
    public String shareNotifyUrl;

    public ShareInfo2(JsonObject json) {
        if (json.has("id")) {
            id = json.get("id").getAsInt();
        }
        if (json.has("amount")) {
            amount = json.get("amount").getAsDouble();
        }
        if (json.has("shareNotifyUrl")) {
            // Prefixed with AppConfig.getApiUrl and a slash, so a value of notify becomes the API
            // base followed by /notify.
            shareNotifyUrl = AppConfig.getApiUrl() + "/" + json.get("shareNotifyUrl").getAsString();
        }

    }
}
