/*
 * Reads an HTML success-rate text and one banner link from a response. Only element 0 of "banner"
 * is used, so an empty array or a missing key leaves banner null, and any further elements are
 * ignored.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class SuccessRateInfo extends BaseResponse {
    public String successRateHtml;
    public JumpLink banner;

    public SuccessRateInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        if (json.has("successRateHtml")) {
            this.successRateHtml = json.get("successRateHtml").getAsString();
        }

        if (json.has("banner")) {
            JsonArray array = json.get("banner").getAsJsonArray();

            if (array.size() > 0) {
                JsonObject item = array.get(0).getAsJsonObject();

                this.banner = new JumpLink(item);
            }
        }
    }
}
