/*
 * Parses a trip summary: its endpoints, a round-trip flag, departure and return dates, a discount
 * string, an integer total price and a list of FlightSegment legs, one from each "flights"
 * element. Dates go through DateUtil with the "yyyy-MM-dd" pattern. A date that fails to parse is
 * logged and left null rather than stopping construction.
 */
package com.rentenor.ticket.entity.order.flight;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RoundTripOrder {
    public String fromLoc;
    public String toLoc;
    public boolean roundTrip;
    public Date departDate;
    public Date returnDate;
    private String discount;
    private List<FlightSegment> flights;
    public int totalPrice;

    public RoundTripOrder(JsonObject json) {
        if (json.has("fromLoc")) {
            fromLoc = json.get("fromLoc").getAsString();
        }
        if (json.has("toLoc")) {
            toLoc = json.get("toLoc").getAsString();
        }
        // "yes" in any letter case gives true; any other value or a missing key gives false.
        if (json.has("roundTrip")) {
            if ("yes".equalsIgnoreCase(json.get("roundTrip").getAsString())) {
                roundTrip = true;
            } else {
                roundTrip = false;
            }
        }
        if (json.has("departDate")) {
            // Parsing errors are caught per date, so a bad departDate still lets returnDate and
            // the later keys be read.
            try {
                departDate = DateUtil.parseDate(json.get("departDate").getAsString(), "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (json.has("returnDate")) {
            try {
                returnDate = DateUtil.parseDate(json.get("returnDate").getAsString(), "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (json.has("discount")) {
            discount = json.get("discount").getAsString();
        }
        if (json.has("totalPrice")) {
            totalPrice = json.get("totalPrice").getAsInt();
        }
        // Always a list; each object in "flights" becomes one FlightSegment, kept in array order.
        flights = new ArrayList<FlightSegment>();
        if (json.has("flights")) {
            JsonArray array = json.get("flights").getAsJsonArray();
            for (int i = 0, l = array.size(); i < l; i++) {
                JsonObject obj = array.get(i).getAsJsonObject();
                FlightSegment singleFlight = new FlightSegment(obj);
                flights.add(singleFlight);
            }
        }
    }
}
