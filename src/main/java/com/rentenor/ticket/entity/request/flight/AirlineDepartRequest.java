/*
 * Builds the JSON body for a request tied to one airline id, adding the departure time only when
 * one is set.
 */
package com.rentenor.ticket.entity.request.flight;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AirlineDepartRequest extends BaseRequest {
    public int airlineId;
    public String departTime;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("airlineId", this.airlineId);
        // A null or blank departTime leaves the key out entirely instead of sending an empty
        // value.
        if (!StringUtil.isBlank(departTime)) {
            json.put("departTime", departTime);
        }
        return json;
    }
}
