/*
 * Flexible-date search filled in through public fields. It is serialised as origin and destination
 * arrays, a date window formatted as yyyy-MM-dd, a trip-length range and a YES/NO round-trip flag.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlexibleSearchRequest extends BaseRequest {
    public List<String> fromLocs;
    public List<String> toLocs;
    public Date startDate;
    public Date endDate;

    /**
     * 来回程天数范围:最小
     */
    public int durationMin;

    /**
     * 来回程天数范围:最大
     */
    public int durationMax;

    /**
     * 来回程标识：单程、来回程
     */
    public boolean roundTrip;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        JSONArray array = new JSONArray();
        // Both location lists must be assigned before toJson is called, because a null list makes
        // this loop throw NullPointerException.
        for (String item : this.fromLocs) {
            array.put(item);
        }

        json.put("fromLocs", array);

        array = new JSONArray();
        for (String item : this.toLocs) {
            array.put(item);
        }

        json.put("toLocs", array);

        // Start and end dates both go through DateUtil.formatDateLocal with the same yyyy-MM-dd
        // pattern.
        json.put("startDate", (DateUtil.formatDateLocal(this.startDate, "yyyy-MM-dd")));

        json.put("endDate", (DateUtil.formatDateLocal(this.endDate, "yyyy-MM-dd")));

        // The duration bounds are sent as given, with no check that the minimum does not exceed
        // the maximum.
        json.put("durationMin", this.durationMin);

        json.put("durationMax", this.durationMax);

        // The flag is sent as the string "YES" or "NO", not as a JSON boolean.
        if (this.roundTrip)
            json.put("roundTrip", "YES");
        else
            json.put("roundTrip", "NO");

        return json;
    }
}
