/*
 * Adds a version number under "ver" only when it is positive; the no-argument constructor leaves
 * it at zero, so that form sends just the base fields.
 */
package com.rentenor.ticket.entity.request.misc;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionedRequest extends BaseRequest {
    private int version;

    public VersionedRequest(int version) {
        this.version = version;
    }

    public VersionedRequest() {
        this.version = 0;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (this.version > 0) {
            json.put("ver", this.version);
        }
        return json;
    }
}
