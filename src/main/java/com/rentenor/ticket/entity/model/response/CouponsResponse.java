/*
 * Extends UserResponse with a list of Coupon objects built from the coupons array in the data
 * part.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.Coupon;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CouponsResponse extends UserResponse {
    public List<Coupon> coupons;

    public CouponsResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(final JsonObject data) {
        super.parseData(data);
        // coupons stays null when the key is absent and becomes an empty list for an empty array.
        // Each element must be a JSON object.
        if (data.has("coupons")) {
            coupons = new ArrayList<>();
            JsonArray preferArr = data.getAsJsonArray("coupons");
            int total = preferArr.size();
            for (int i = 0; i < total; i++) {
                Coupon item = new Coupon(preferArr.get(i).getAsJsonObject());
                coupons.add(item);
            }
        }


    }
}
