/*
 * Order request whose activity ID is set through a setter and sent as "actId" only when it is
 * positive.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityIdRequest extends BaseRequest {

    /**
     * 仅大于0时传入
     */
    private int actId;

    public void setActId(int actId) {
        this.actId = actId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // An unset or non-positive ID, such as 0 or -1, leaves the key out.
        if (actId > 0)
            json.put("actId", actId);

        return json;
    }
}
