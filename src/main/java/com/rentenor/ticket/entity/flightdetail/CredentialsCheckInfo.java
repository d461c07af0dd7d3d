/*
 * Parses a response's credential rules and works out whether any of them asks for at least one
 * credential. Each element of "credentialsCheck" becomes a CredentialRule. needCredentials turns
 * true as soon as one rule is of the ATLEAST kind, so it reflects only atLeast and not plain
 * required rules.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class CredentialsCheckInfo extends BaseResponse {
    public boolean needCredentials;
    public ArrayList<CredentialRule> credentials;

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        // Both fields are reset here, so a response without "credentialsCheck" yields false and an
        // empty list rather than null.
        this.needCredentials = false;
        this.credentials = new ArrayList<>();

        if (json.has("credentialsCheck")) {
            JsonArray array = json.get("credentialsCheck").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();

                CredentialRule rule = new CredentialRule(item);

                this.credentials.add(rule);

                if (rule.atLeast) {
                    this.needCredentials = true;
                }
            }
        }
    }

    public CredentialsCheckInfo(JsonObject json) {
        super(json);
    }

    /**
     * Maps the "isNeed" text without regard to case. YES sets only required, ATLEAST sets both
     * required and atLeast, and any other value, or a missing key, leaves both false. As a
     * non-static inner class, it needs an enclosing CredentialsCheckInfo instance, which the parse
     * loop supplies implicitly.
     */
    public final class CredentialRule {

        public String type;
        public boolean required;
        public boolean atLeast;

        public CredentialRule(JsonObject json) {
            if (json.has("type")) {
                type = json.get("type").getAsString();
            }

            if (json.has("isNeed")) {
                String isNeed = json.get("isNeed").getAsString();

                if ("YES".equalsIgnoreCase(isNeed)) {
                    required = true;
                    atLeast = false;
                } else if ("ATLEAST".equalsIgnoreCase(isNeed)) {
                    required = true;
                    atLeast = true;
                } else {
                    required = false;
                    atLeast = false;
                }
            } else {
                required = false;
            }
        }
    }

}
