/*
 * Message request that adds an optional numeric "from" key on top of the base request JSON.
 */
package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class FromRequest extends BaseRequest {

    /**
     * 仅大于0时传入
     */
    public int from;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // An unset field (default 0) or any negative value leaves the key out entirely.
        if (this.from > 0)
            json.put("from", this.from);

        return json;
    }
}
