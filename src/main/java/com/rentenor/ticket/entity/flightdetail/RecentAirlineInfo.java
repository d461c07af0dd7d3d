/*
 * Parses one recent-airline entry and a list of such entries, all as TripPromotion objects. The
 * single entry stays null when "recentAirlineBean" is missing. The list is always created, so it
 * is empty without "recentAirlineBeanList".
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.TripPromotion;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RecentAirlineInfo extends BaseResponse {

    private TripPromotion recentAirline;
    private List<TripPromotion> recentAirlines;

    public RecentAirlineInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("recentAirlineBean")) {

            JsonObject item = json.getAsJsonObject("recentAirlineBean");

            this.recentAirline = new TripPromotion(item);
        }

         this.recentAirlines = new ArrayList<>();
        if (json.has("recentAirlineBeanList")) {
            JsonArray array = json.getAsJsonArray("recentAirlineBeanList");

            // The array size is read on every pass here; the array is not changed inside the loop,
            // so the effect matches the cached-size loops elsewhere.
            for (int i=0; i<array.size(); i++) {
                JsonObject item = array.get(i).getAsJsonObject();

                TripPromotion recentAirline = new TripPromotion(item);
                this.recentAirlines.add(recentAirline);
            }
        }
    }
}
