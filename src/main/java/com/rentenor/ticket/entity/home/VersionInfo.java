/*
 * Keeps the response's "version" object as a raw Gson JsonObject after the base fields, without
 * mapping it to a type. It stays null when the key is absent.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class VersionInfo extends BaseResponse {
    public JsonObject version;

    public VersionInfo(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        if (jsonObject.has("version")) {
            version = jsonObject.getAsJsonObject("version");
        }
    }
}
