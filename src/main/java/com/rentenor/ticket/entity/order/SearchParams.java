/*
 * Holds flight search filters read from JSON: places, dates, trip type, price, duration bounds,
 * sorting and the allowed flight time slots for each leg. Yes/no flags are true only for yes in
 * any letter case. Both time lists are always non-null, and they are empty when the key is absent
 * or its string is empty. The class implements Serializable, so its field types need to stay
 * serializable.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public final class SearchParams implements Serializable {
    public String fromLocs;//出发地
    public String toLocs;//目的地
    public boolean roundTrip;//是否往返
    public String startDate;//		出发日期
    public String endDate;//		返回日期
    public int unitPrice;
    public int durationMax;
    public int durationMin;
    public boolean direct;//		是否直飞
    public String sortBy;
    public ArrayList<String> goFlightTimes;//去程飞行时间，逗号分隔拆分
    public ArrayList<String> backFlightTimes;//返回飞行时间

    public SearchParams(JsonObject json) {
        if (json.has("fromLocs")) {
            fromLocs = json.get("fromLocs").getAsString();
        }
        if (json.has("toLocs")) {
            toLocs = json.get("toLocs").getAsString();
        }
        // When the key is absent, roundTrip keeps its default of false, the same as for any value
        // other than yes.
        if (json.has("roundTrip")) {
            if ("yes".equalsIgnoreCase(json.get("roundTrip").getAsString())) {
                roundTrip = true;
            } else {
                roundTrip = false;
            }
        }
        if (json.has("startDate")) {
            startDate = json.get("startDate").getAsString();
        }
        if (json.has("endDate")) {
            endDate = json.get("endDate").getAsString();
        }
        if (json.has("unitPrice")) {
            unitPrice = json.get("unitPrice").getAsInt();
        }
        if (json.has("durationMax")) {
            durationMax = json.get("durationMax").getAsInt();
        }
        if (json.has("durationMin")) {
            durationMin = json.get("durationMin").getAsInt();
        }
        // The JSON key is isDirect while the field is named direct.
        if (json.has("isDirect")) {
            if ("yes".equalsIgnoreCase(json.get("isDirect").getAsString())) {
                direct = true;
            } else {
                direct = false;
            }
        }
        if (json.has("sortBy")) {
            sortBy = json.get("sortBy").getAsString();
        }
        // Initialised first, so the field is an empty list when no usable time string is sent. A
        // non-empty string is passed to StringUtil.splitToList with a comma separator.
        goFlightTimes = new ArrayList<>();
        if (json.has("goFlightTime")) {
            if (json.get("goFlightTime").getAsString().length() > 0) {
                goFlightTimes = StringUtil.splitToList(json.get("goFlightTime").getAsString(), ",");
            }
        }
        backFlightTimes = new ArrayList<>();
        if (json.has("backFlightTime")) {
            if (json.get("backFlightTime").getAsString().length() > 0) {
                backFlightTimes = StringUtil.splitToList(json.get("backFlightTime").getAsString(), ",");
            }
        }
    }
}
