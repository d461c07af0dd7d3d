/*
 * Reads a credential type's code from "type" and its shown name from "desc"; either stays null
 * when its key is absent.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * A kind of identity document the server accepts: its code (for example ID_CARD) and the name
 * shown for it. The server sends {type, desc}.
 */
public final class CredentialType {
    public String code;
    public String name;

    public CredentialType(JsonObject json) {
        if (json.has("type")) {
            code = json.get("type").getAsString();
        }
        if (json.has("desc")) {
            name = json.get("desc").getAsString();
        }
    }
}
