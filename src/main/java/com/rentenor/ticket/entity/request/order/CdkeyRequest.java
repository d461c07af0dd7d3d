/*
 * Order request that sends the code given to its constructor under "cdkey", on top of the base
 * JSON.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class CdkeyRequest extends BaseRequest {
    private String cdkey;

    public CdkeyRequest(String str) {
        cdkey = str;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Put as given; unlike the optional fields in sibling requests, nothing is filtered here.
        json.put("cdkey", cdkey);

        return json;
    }
}
