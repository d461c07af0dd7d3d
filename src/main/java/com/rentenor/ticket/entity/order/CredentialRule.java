/*
 * Reads one accepted credential type: its code, its label, and flags parsed from "YES"-style texts
 * in any case. isNeed drives two flags, required and atLeast.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One accepted credential type: its code and label, whether it is the default one, and isNeed
 * ("YES" required, "ATLEAST" one of the required kinds).
 */
public final class CredentialRule implements Serializable {

    public String type;

    public String label;

    public boolean isDefault;

    public boolean required;

    public boolean atLeast;

    public CredentialRule(JsonObject json) {
        type = json.has("type") ? json.get("type").getAsString() : "";
        // Without a label, the type code is shown instead; an empty type gives an empty label.
        label = json.has("label") ? json.get("label").getAsString() : type;
        isDefault = json.has("isDefault") && "YES".equalsIgnoreCase(json.get("isDefault").getAsString());
        String need = json.has("isNeed") ? json.get("isNeed").getAsString() : "";
        // "ATLEAST" sets both required and atLeast, "YES" sets only required, and any other value
        // or a missing key sets neither.
        required = "YES".equalsIgnoreCase(need) || "ATLEAST".equalsIgnoreCase(need);
        atLeast = "ATLEAST".equalsIgnoreCase(need);
    }
}
