/*
 * Reads one saved search from JSON. It takes the route, the yyyy-MM-dd dates, the round-trip flag,
 * price and the two flight ids, and builds a FlightSearchParams from condition. A missing key
 * leaves its field at its default, and a bad date is logged and skipped.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Description:航程查询条件满足的航班信息
 */
public final class SearchHistoryItem {

    public String fromLoc;

    public String toLoc;

    public Date departDate;

    public Date returnDate;

    /**
     * Stays false when roundTrip is absent or not "yes".
     */
    public boolean roundTrip;

    private int departFlightId;

    private int returnFlightId;

    public int price;

    public FlightSearchParams condition;


    public SearchHistoryItem(JsonObject json) {
        if (json.has("fromLoc")) {
            this.fromLoc = json.get("fromLoc").getAsString();
        }

        if (json.has("toLoc")) {
            this.toLoc = json.get("toLoc").getAsString();
        }

        // Only "yes", in any case, sets roundTrip.
        if (json.has("roundTrip")) {
            String value = json.get("roundTrip").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }

        // Dates use the "yyyy-MM-dd" pattern. A value that fails to parse is logged and left null,
        // and the remaining keys are still read.
        if (json.has("departDate")) {
            try {
                // Any exception here, a bad pattern or a non-text value alike, is caught, so
                // parsing goes on with departDate null.
                this.departDate = DateUtil.parseDate(json.get("departDate").getAsString(), "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (json.has("returnDate")) {
            try {
                // Handled the same way as departDate: a failure leaves returnDate null and reading
                // continues.
                this.returnDate = DateUtil.parseDate(json.get("returnDate").getAsString(), "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (json.has("price")) {
            this.price = json.get("price").getAsInt();
        }

        if (json.has("departFlightId")) {
            this.departFlightId = json.get("departFlightId").getAsInt();
        }

        if (json.has("returnFlightId")) {
            this.returnFlightId = json.get("returnFlightId").getAsInt();
        }

        // condition stays null when the key is absent.
        if (json.has("condition")) {
            // Expects an object under condition; getAsJsonObject is applied to the value as it is.
            this.condition = new FlightSearchParams(json.get("condition").getAsJsonObject());
        }

    }

}
