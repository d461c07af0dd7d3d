/*
 * Parses seat-price levels, a comma-separated string of per-day level numbers, and a list of
 * holiday dates. levels and daysLevel are created only when their keys are present and stay null
 * otherwise. holidays is always a list, which is empty if its key is missing.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.CalendarDate;
import com.rentenor.ticket.entity.order.SeatPrice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class PriceLevelInfo extends BaseResponse {

    public List<SeatPrice> levels;
    public List<Integer> daysLevel;
    public List<CalendarDate> holidays;

    public PriceLevelInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("levels")) {
            this.levels = new ArrayList<>();

            JsonArray array = json.get("levels").getAsJsonArray();

            for (int i=0, size=array.size(); i<size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();

                SeatPrice level = new SeatPrice(item);
                this.levels.add(level);
            }
        }

        if (json.has("daysLevel")) {
            this.daysLevel = new ArrayList<>();

            String levels = json.get("daysLevel").getAsString();

            // For example, "1,3,2" becomes [1, 3, 2]; Integer.parseInt throws
            // NumberFormatException on an item with spaces, such as "1, 3".
            String[] items = levels.split(",");

            for (String item : items) {
                int level = Integer.parseInt(item);
                this.daysLevel.add(level);
            }
        }

        // This list is created before the key check, so it is never null after parsing, unlike
        // levels and daysLevel.
        this.holidays = new ArrayList<>();
        if (json.has("holidays")) {
            JsonArray array = json.get("holidays").getAsJsonArray();

            for (int i=0, size=array.size(); i<size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();

                CalendarDate date = new CalendarDate(item);
                this.holidays.add(date);
            }
        }
    }
}
