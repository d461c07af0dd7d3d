/*
 * Serializes a flight search: origin and destination lists, optional outbound and return date
 * windows, price, trip and direct flags, filter time slots, sort order, history flag, poll count
 * and query id. Filter conditions from FilterDialog are translated into time-of-day names, and
 * booleans go out as "YES" or "NO". fromLocs and toLocs must be set before toJson, since both are
 * iterated without a null check.
 */
package com.rentenor.ticket.entity.request.search2;

import com.rentenor.ticket.activity.dialog.FilterDialog.FilterCondition;
import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlightSearchRequest extends BaseRequest {
    public List<String> fromLocs;
    public List<String> toLocs;
    public Date startDateMin;
    public Date startDateMax;
    public Date endDateMin;
    public Date endDateMax;
    public String queryId;
    public boolean roundTrip;
    public boolean isDirect;
    public int unitPrice;
    /**
     * Sent in place of unitPrice whenever timeSlots is non-null.
     */
    public int unitPriceFilter;
    /**
     * Defaults to "PRICE" and is always sent.
     */
    public String sortBy = "PRICE";
    public String nearType;
    public boolean isHistory;
    public List<FilterCondition> timeSlots;
    public int pollCount;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        JSONArray fromLocs = new JSONArray();
        for (String fromLoc : this.fromLocs) {
            fromLocs.put(fromLoc);
        }
        json.put("fromLocs", fromLocs);

        JSONArray toLocs = new JSONArray();
        for (String toLoc : this.toLocs) {
            toLocs.put(toLoc);
        }
        json.put("toLocs", toLocs);

        // Each date window is written only when both of its ends are set; a window with just one
        // end is dropped entirely, and the dates lose their time of day.
        if (startDateMin != null && startDateMax != null) {
            json.put("startDateMin", DateUtil.formatDateLocal(this.startDateMin, "yyyy-MM-dd"));
            json.put("startDateMax", DateUtil.formatDateLocal(this.startDateMax, "yyyy-MM-dd"));
        }
        if (endDateMin != null && endDateMax != null) {
            json.put("endDateMin", DateUtil.formatDateLocal(this.endDateMin, "yyyy-MM-dd"));
            json.put("endDateMax", DateUtil.formatDateLocal(this.endDateMax, "yyyy-MM-dd"));
        }
        json.put("unitPrice", this.unitPrice);
        if (roundTrip) {
            json.put("roundTrip", "YES");
        } else {
            json.put("roundTrip", "NO");
        }
        if (isDirect) {
            json.put("isDirect", "YES");
        } else {
            json.put("isDirect", "NO");
        }

        // A null list skips this block, leaving the plain unitPrice and no flight-time keys; an
        // empty but non-null list still sends an empty goFlightTime and switches the price to
        // unitPriceFilter.
        if (timeSlots != null) {
            JSONArray goTimes = new JSONArray();
            JSONArray backTimes = new JSONArray();
            JSONArray orderPolicy = new JSONArray();
            for (FilterCondition condition : timeSlots) {
                // Dawn maps to "MIDNIGHT" and evening to "NIGHT", while morning and afternoon keep
                // their names; choosing GO_TIME_DAWN and GO_TIME_EVENING gives goFlightTime
                // ["MIDNIGHT","NIGHT"]. A condition with no case here is ignored.
                switch (condition) {
                    case GO_TIME_DAWN:
                        goTimes.put("MIDNIGHT");
                        break;
                    case GO_TIME_MORNING:
                        goTimes.put("MORNING");
                        break;
                    case GO_TIME_AFTERNOON:
                        goTimes.put("AFTERNOON");
                        break;
                    case GO_TIME_EVENING:
                        goTimes.put("NIGHT");
                        break;
                    case BACK_TIME_DAWN:
                        backTimes.put("MIDNIGHT");
                        break;
                    case BACK_TIME_MORNING:
                        backTimes.put("MORNING");
                        break;
                    case BACK_TIME_AFTERNOON:
                        backTimes.put("AFTERNOON");
                        break;
                    case BACK_TIME_EVENING:
                        backTimes.put("NIGHT");
                        break;
                    case TAG_COMPLETE:
                        orderPolicy.put("SAME");
                        break;
                    case TAG_PRICE:
                        orderPolicy.put("PRICE");
                        break;
                    case TAG_TIME:
                        orderPolicy.put("TIME");
                        break;
                    case TAG_AIRLINE:
                        orderPolicy.put("AIRLINE");
                        break;
                }
            }

            json.put("goFlightTime", goTimes);
            // Return slots are sent only for round trips, so BACK_TIME choices on a one-way search
            // are dropped.
            if (this.roundTrip) {
                json.put("backFlightTime", backTimes);
            }
            // the filter's price replaces the unit price written above
            json.put("unitPrice", unitPriceFilter);
        }
        json.put("sortBy", sortBy);
        if (!StringUtil.isBlank(nearType)) {
            json.put("nearType", nearType);
        }
        if (isHistory) {
            json.put("isHistory", "YES");
        } else {
            json.put("isHistory", "NO");
        }
        json.put("pollCount", pollCount);
        // A null or blank query id is normalised to an empty string, so the key is always present.
        if (StringUtil.isBlank(queryId)) {
            json.put("queryId", "");
        } else {
            json.put("queryId", queryId);
        }
        return json;
    }
}
