/*
 * Serializes an airline query on top of the base request fields, adding an optional departure time
 * and travel day and always sending a sort order.
 */
package com.rentenor.ticket.entity.request.flight;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AirlineTravelDayRequest extends BaseRequest {
    public int airlineId;
    public String departTime;
    public int travelDay;
    /**
     * Defaults to "DATE" and is sent even when left unchanged.
     */
    public String sortBy = "DATE";

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("airlineId", this.airlineId);
        if (!StringUtil.isBlank(departTime)) {
            json.put("departTime", departTime);
        }
        // Zero or a negative day counts as unset and is omitted, so travelDay 3 is sent but 0 is
        // not.
        if (travelDay > 0) {
            json.put("travelDay", travelDay);
        }
        json.put("sortBy", this.sortBy);
        return json;
    }
}
