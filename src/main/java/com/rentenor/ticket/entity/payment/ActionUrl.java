/*
 * Reads a single url string from a response JSON object, after BaseResponse parses its own fields,
 * and exposes it read-only through getUrl.
 */
package com.rentenor.ticket.entity.payment;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class ActionUrl extends BaseResponse {

    public ActionUrl(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        
        if (json.has("url")) {
            url = json.get("url").getAsString();
        }
        
    }
    
    private String url;

    /**
     * Returns null when the response had no url key.
     */
    public String getUrl() {
        return url;
    }
}
