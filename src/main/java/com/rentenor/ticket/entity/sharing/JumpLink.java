package com.rentenor.ticket.entity.sharing;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonObject;

/**
 * jumpUrl stays null when the response has no "jumpUrl" entry.
 */
public final class JumpLink extends BaseResponse {

    public String jumpUrl;

    public JumpLink(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("jumpUrl")) {
            this.jumpUrl = json.get("jumpUrl").getAsString();
        }
    }
}
