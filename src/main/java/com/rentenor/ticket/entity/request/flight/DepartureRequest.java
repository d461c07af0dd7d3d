/*
 * Serializes a departure lookup whose origin and departure time are both optional; each is omitted
 * when blank, so an unset request carries only the base fields.
 */
package com.rentenor.ticket.entity.request.flight;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class DepartureRequest extends BaseRequest {
    public String fromLoc;
    public String departTime;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (!StringUtil.isBlank(fromLoc)) {
            json.put("fromLoc", fromLoc);
        }
        if (!StringUtil.isBlank(departTime)) {
            json.put("departTime", departTime);
        }
        return json;
    }
}
