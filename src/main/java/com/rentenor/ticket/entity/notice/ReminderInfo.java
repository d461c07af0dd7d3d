/*
 * Wraps a response object and adds no fields beyond those the base class reads.
 */
package com.rentenor.ticket.entity.notice;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonObject;

public final class ReminderInfo extends BaseResponse {

    public ReminderInfo(JsonObject json) {
        super(json);
    }
}
