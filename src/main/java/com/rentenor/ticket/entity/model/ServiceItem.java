/*
 * Holds one service entry read from a JSON object. The id and name keys map onto serviceId and
 * serviceName, and remark and detailUrl are copied as they are; absent keys leave null or 0.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class ServiceItem {
    private String serviceName;
    private String remark;
    private String detailUrl;
    private int serviceId;

    public ServiceItem(JsonObject jsonObj) {
        if (jsonObj.has("id")) {
            this.serviceId = jsonObj.get("id").getAsInt();
        }
        if (jsonObj.has("name")) {
            this.serviceName = jsonObj.get("name").getAsString();
        }
        if (jsonObj.has("remark")) {
            this.remark = jsonObj.get("remark").getAsString();
        }
        if (jsonObj.has("detailUrl")) {
            this.detailUrl = jsonObj.get("detailUrl").getAsString();
        }
    }
}
