/*
 * Serializes a price alert: expected price, a round-trip flag sent as "YES" or "NO", origin and
 * destination arrays, a date range and a trip duration range.
 */
package com.rentenor.ticket.entity.request.search2;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PriceWatchRequest extends BaseRequest {
    private double expectedPrice;
    private List<String> fromLocs;
    private List<String> toLocs;
    /**
     * Package-private; the constructor here overwrites this default.
     */
    boolean roundTrip = false;
    public Date startDate;
    public Date endDate;
    public int durationMin;
    public int durationMax;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("expectedPrice", this.expectedPrice);
        if (roundTrip) {
            json.put("roundTrip", "YES");
        } else {
            json.put("roundTrip", "NO");
        }
        JSONArray fromLocs = new JSONArray();
        for (String fromLoc : this.fromLocs) {
            fromLocs.put(fromLoc);
        }
        // The arrays go under the singular keys "fromLoc" and "toLoc"; both lists must be
        // non-null, since they are iterated directly.
        json.put("fromLoc", fromLocs);
        JSONArray toLocs = new JSONArray();
        for (String toLoc : this.toLocs) {
            toLocs.put(toLoc);
        }
        json.put("toLoc", toLocs);
        // The constructor does not set startDate or endDate; they are sent formatted as
        // yyyy-MM-dd.
        json.put("startDate", DateUtil.formatDateLocal(this.startDate, "yyyy-MM-dd"));
        json.put("endDate", DateUtil.formatDateLocal(this.endDate, "yyyy-MM-dd"));
        // Both durations stay 0 unless assigned.
        json.put("durationMin", durationMin);
        json.put("durationMax", durationMax);
        return json;
    }

    public PriceWatchRequest(double price, List<String> fromLocs, List<String> toLocs, boolean roundTrip) {
        this.expectedPrice = price;
        this.fromLocs = fromLocs;
        this.toLocs = toLocs;
        this.roundTrip = roundTrip;
    }
}
