package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class PlainResponse extends BaseResponse {
    public PlainResponse(JsonObject jsonObject) {
        super(jsonObject);
    }
}
