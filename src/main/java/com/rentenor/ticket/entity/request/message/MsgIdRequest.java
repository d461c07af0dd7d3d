/*
 * Wraps a message ID fixed at construction and always writes it as "msgId" on top of the base
 * request JSON.
 */
package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class MsgIdRequest extends BaseRequest {

    /**
     * 消息ID
     */
    private long msgId;

    public MsgIdRequest(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Written with no range check, so an ID of 0 is still sent.
        json.put("msgId", this.msgId);

        return json;
    }
}
