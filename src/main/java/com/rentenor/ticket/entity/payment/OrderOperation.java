/*
 * Reads an order id and an operation name from a response JSON object, after BaseResponse parses
 * its own fields.
 */
package com.rentenor.ticket.entity.payment;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class OrderOperation extends BaseResponse {

    
    public OrderOperation(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        if (json.has("orderId")) {
            orderId = json.get("orderId").getAsString();
        }
        // The operation is read from the key opt, not from a key named operation. The else branch
        // makes sure operation is never null after parsing.
        if (json.has("opt")) {
            operation = json.get("opt").getAsString();
        }else{
            operation= "MODIFY";
        }
        
    }
    
    public String orderId;
    
    /**
     * The operation; MODIFY when the response has none.
     */
    public String operation;
}
