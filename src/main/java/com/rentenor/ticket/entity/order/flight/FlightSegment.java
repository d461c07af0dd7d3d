/*
 * Builds one flight leg from JSON in the constructor. It copies ids, places and times as strings,
 * turns "isDirect" into a boolean and makes one transfer entry for each element of "transfers".
 * Missing keys leave their fields at default values.
 */
package com.rentenor.ticket.entity.order.flight;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FlightSegment {
    private int flightId;
    private String fromLoc;
    private String toLoc;
    private boolean isDirect;
    private String departDate;
    private String departTime;
    private String arriveTime;
    private List<TransferSegment>  transfers;
    private int companyId;

    public FlightSegment(JsonObject json) {
        if (json.has("flightId")) {
            flightId = json.get("flightId").getAsInt();
        }
        if (json.has("fromLoc")) {
            fromLoc = json.get("fromLoc").getAsString();
        }
        if (json.has("toLoc")) {
            toLoc = json.get("toLoc").getAsString();
        }
        // Only "yes", in any letter case, counts as direct; "no", "Y" or any other text gives
        // false, as does a missing key.
        if (json.has("isDirect")) {
            if ("yes".equalsIgnoreCase(json.get("isDirect").getAsString())) {
                isDirect = true;
            } else {
                isDirect = false;
            }
        }
        if (json.has("departDate")) {
            departDate = json.get("departDate").getAsString();
        }
        if (json.has("departTime")) {
            departTime = json.get("departTime").getAsString();
        }
        if (json.has("arriveTime")) {
            arriveTime = json.get("arriveTime").getAsString();
        }
        // transfers is always non-null. Each array element yields a new empty TransferSegment
        // whose contents are not copied from the element, so three elements give a list of three.
        // An element that is not an object makes getAsJsonObject throw.
        transfers = new ArrayList<TransferSegment>();
        if (json.has("transfers")) {
            JsonArray array = json.get("transfers").getAsJsonArray();
            for (int i = 0, l = array.size(); i < l; i++) {
                JsonObject obj = array.get(i).getAsJsonObject();
                TransferSegment transfer = new TransferSegment();
                transfers.add(transfer);
            }
        }
        if (json.has("companyId")) {
            companyId = json.get("companyId").getAsInt();
        }
    }
}
