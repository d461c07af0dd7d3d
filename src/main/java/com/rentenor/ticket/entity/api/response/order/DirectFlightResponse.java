/*
 * Reads a direct-flight check reply: BaseResponse parses the state and hands the data object to
 * parseFields, which sets unavailable from data.transfer and hint from data.msg.
 */
package com.rentenor.ticket.entity.api.response.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class DirectFlightResponse extends BaseResponse {
    /**
     * False unless data.transfer is "YES" in any case; it stays false when the reply has no data
     * object.
     */
    public boolean unavailable;
    /**
     * Stays null when data has no msg key.
     */
    public String hint;

    public DirectFlightResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        // Only "YES", in any case, means a transfer. Any other value or a missing key gives false.
        if (json.has("transfer")) {
            String transfer = json.get("transfer").getAsString();

            if ("YES".equalsIgnoreCase(transfer)) {
                this.unavailable = true;
            } else {
                this.unavailable = false;
            }
        } else {
            this.unavailable = false;
        }

        if (json.has("msg")) {
            this.hint = json.get("msg").getAsString();
        }
    }
}
