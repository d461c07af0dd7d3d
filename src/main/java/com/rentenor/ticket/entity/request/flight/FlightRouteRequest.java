/*
 * Extends the paged request JSON with an optional origin, destination and departure time, each
 * written under its own key only when non-blank.
 */
package com.rentenor.ticket.entity.request.flight;

import com.rentenor.ticket.entity.request.PagedRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlightRouteRequest extends PagedRequest {
    public String fromLoc;
    public String toLoc;
    public String departTime;

    @Override
    public final JSONObject toJson() throws JSONException {
        // Starting from PagedRequest.toJson keeps whatever that object already holds; the route
        // keys are added on top, so a request with only toLoc set adds just toLoc.
        JSONObject json = super.toJson();
        if (!StringUtil.isBlank(fromLoc)) {
            json.put("fromLoc", fromLoc);
        }
        if (!StringUtil.isBlank(toLoc)) {
            json.put("toLoc", toLoc);
        }
        if (!StringUtil.isBlank(departTime)) {
            json.put("departTime", departTime);
        }
        return json;
    }
}
