/*
 * Reads an order id, a unit price and two polling settings from a response JSON object, after
 * BaseResponse parses its own fields.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class PollingOrder extends BaseResponse {

    public PollingOrder(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        
        if (json.has("orderId")) {
            orderId = json.get("orderId").getAsString();
        }
        
        if (json.has("unitPrice")) {
            unitPrice = json.get("unitPrice").getAsInt();
        }
        
        // pollMillis and pollCount keep 0 when their keys are absent, so callers see a zero
        // interval and a zero count.
        if (json.has("pollMillis")) {
            pollMillis = json.get("pollMillis").getAsInt();
        }
        
        if (json.has("pollCount")) {
            pollCount = json.get("pollCount").getAsInt();
        }
    }
    
    private String orderId;
    private int unitPrice;
    public int pollMillis;
    public int pollCount;
}
