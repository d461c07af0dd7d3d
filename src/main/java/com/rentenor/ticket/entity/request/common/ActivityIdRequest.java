/*
 * Builds a request body for an activity id, which is set after construction through setActId.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityIdRequest extends BaseRequest {
    private int actId;

    public ActivityIdRequest() {
        super();
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // An unset id stays 0, and any value of 0 or below leaves actId out of the JSON.
        if (actId > 0) {
            json.put("actId", actId);
        }
        return json;
    }
}
