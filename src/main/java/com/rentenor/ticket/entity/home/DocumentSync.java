/*
 * Holds a sync version time string and the raw "documentDetails" array, kept as a Gson JsonArray
 * instead of being mapped to objects.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DocumentSync extends BaseResponse {
    public String synVerTime;
    public JsonArray documentDetails;

    public DocumentSync(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        // This override does not call super.parseFields, so the base class's version of this hook
        // is not run for this type.
        if (json.has("synVerTime")) {
            synVerTime = json.get("synVerTime").getAsString();
        }

        if (json.has("documentDetails")) {
            documentDetails = json.get("documentDetails").getAsJsonArray();
        }
    }
}
