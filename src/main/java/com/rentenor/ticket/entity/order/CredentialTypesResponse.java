/*
 * Reads the credential check reply: parseFields turns data.groups into one CredentialGroup per
 * passenger nation.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Credential check of the chosen flights (ORDER_CHECK_CREDENTIAL): per passenger nation, the
 * credential types the booking accepts.
 */
public final class CredentialTypesResponse extends BaseResponse {

    public ArrayList<CredentialGroup> groups;

    public CredentialTypesResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected void parseFields(JsonObject data) {
        // A missing groups key gives an empty list; groups stays null only when the reply has no
        // data object.
        groups = list(data, "groups", new Function<JsonElement, CredentialGroup>() {
            public CredentialGroup apply(JsonElement e) {
                return new CredentialGroup(e.getAsJsonObject());
            }
        });
    }
}
