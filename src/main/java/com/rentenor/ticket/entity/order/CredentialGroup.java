/*
 * Reads the credential rules for one nation: nation from "nation", with an empty string when
 * absent, and each element of "rules" as a CredentialRule in reply order.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The credential rules for passengers of one nation (its code, e.g. "CN"). */
public final class CredentialGroup implements Serializable {

    public String nation;

    /**
     * Never null; it stays empty when the reply has no rules.
     */
    public ArrayList<CredentialRule> rules = new ArrayList<CredentialRule>();

    public CredentialGroup(JsonObject json) {
        nation = json.has("nation") ? json.get("nation").getAsString() : "";
        if (json.has("rules")) {
            for (JsonElement e : json.getAsJsonArray("rules")) {
                rules.add(new CredentialRule(e.getAsJsonObject()));
            }
        }
    }
}
