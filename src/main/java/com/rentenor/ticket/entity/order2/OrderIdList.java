/*
 * Reads a list of order id strings and an optional channel name from a response JSON object, after
 * BaseResponse parses its own fields.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class OrderIdList extends BaseResponse {

    public OrderIdList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        
        // orderIds is replaced with a new empty list before the key check, so it is never null
        // after parsing, even when orderIds is absent.
        orderIds = new ArrayList<String>();
        
        if (json.has("orderIds")) {
            JsonArray array = json.get("orderIds").getAsJsonArray();
            
            int size = array.size();
            
            for(int i=0; i<size; i++){
                String id = array.get(i).getAsString();
                
                orderIds.add(id);
            }
        }
        
        if (json.has("channel")) {
            channel = json.get("channel").getAsString();
        }
        
    }
    
    public ArrayList<String> orderIds;
    
    public String channel;
}
