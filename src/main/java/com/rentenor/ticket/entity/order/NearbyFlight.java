/*
 * Extends TripOffer with a nearType tag and a direct/transfer marker that drives the overridden
 * getTransferLabel.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * Description:附近机场的航班信息
 */
public final class NearbyFlight extends TripOffer {

    public String nearType;
    private String directType;

    public NearbyFlight(JsonObject info) {
        super(info);
        if (info.has("nearType")) {
            this.nearType = info.get("nearType").getAsString();
        }

        // Unlike FlightSegment2, only "NO" in any case means transfer and any other value is
        // direct; a missing key leaves an empty marker, so getTransferLabel returns "".
        if (info.has("isDirect")) {
            String value = info.get("isDirect").getAsString();
            if ("NO".equalsIgnoreCase(value)) {
                this.directType = "TRANSFER";
            } else {
                this.directType = "DIRECT";
            }
        } else {
            this.directType = "";
        }
    }

    @Override
    public final String getTransferLabel() {
        if ("DIRECT".equalsIgnoreCase(this.directType)) {
            //直达
            return "直达";
        } else if ("TRANSFER".equalsIgnoreCase(this.directType)) {
            //中转
            return "中转";
        } else {
            return "";
        }
    }

}
