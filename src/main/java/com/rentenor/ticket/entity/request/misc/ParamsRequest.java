/*
 * Sends a key plus an optional map of string parameters, which are nested under "params" as their
 * own JSON object.
 */
package com.rentenor.ticket.entity.request.misc;

import com.rentenor.ticket.entity.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamsRequest extends BaseRequest {
    public HashMap<String, String> params;
    private String key;

    public ParamsRequest(String key) {
        this.key = key;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("key", this.key);
        // A null map omits "params" while an empty map still sends an empty object; each entry is
        // copied as is, so {"a":"1"} becomes "params":{"a":"1"}.
        if (this.params != null) {
            JSONObject paramJson = new JSONObject();
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                paramJson.put(entry.getKey(), entry.getValue());
            }
            json.put("params", paramJson);
        }
        return json;
    }
}
