/*
 * Reads a hunt's recommended price, its success rate and the budget bounds from the data object
 * that BaseResponse hands to parseFields.
 */
package com.rentenor.ticket.entity.api.response.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Recommended price of a hunt (ORDER_GET_RECOMMENDED_PRICE): the success rate at that price and
 * the budget range the budget dialog allows.
 */
public final class SuccessRateResponse extends BaseResponse {

    public int recommendPrice;

    public int successRate;

    public int minBudget;

    public int maxBudget;

    public SuccessRateResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected void parseFields(JsonObject data) {
        // Each missing key gives 0, so a reply without minBudget and maxBudget yields the range 0
        // to 0.
        recommendPrice = data.has("recommendPrice") ? data.get("recommendPrice").getAsInt() : 0;
        // The server key is successRatio, while the field is named successRate.
        successRate = data.has("successRatio") ? data.get("successRatio").getAsInt() : 0;
        minBudget = data.has("minBudget") ? data.get("minBudget").getAsInt() : 0;
        maxBudget = data.has("maxBudget") ? data.get("maxBudget").getAsInt() : 0;
    }
}
