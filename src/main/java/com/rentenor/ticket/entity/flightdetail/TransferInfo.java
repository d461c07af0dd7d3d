package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonObject;

public final class TransferInfo extends BaseResponse {
    public boolean transfer;
    public String message;

    public TransferInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        // Only "YES", in any case, means a transfer. Any other value or a missing key gives false.
        if (json.has("transfer")) {
            String transfer = json.get("transfer").getAsString();

            if ("YES".equalsIgnoreCase(transfer)) {
                this.transfer = true;
            } else {
                this.transfer = false;
            }
        } else {
            this.transfer = false;
        }

        if (json.has("msg")) {
            this.message = json.get("msg").getAsString();
        }
    }
}
