/*
 * Builds flight search criteria from either a JSON object or a map of string extras. The two
 * constructors cover different fields: the JSON one also reads price, the direct flag, sort order
 * and flight times, while the map one reads only locations, round trip and date ranges. They also
 * treat round trip differently, as noted below.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class FlightSearchParams implements Serializable {

	public String fromLocs;
	public String toLocs;
	public boolean roundTrip;
	public int unitPrice;
	public String startDateMin, startDateMax;
	public String endDateMin, endDateMax;
	public boolean direct;
	public String sortBy;
	public ArrayList<String> goFlightTimes;
	public ArrayList<String> backFlightTimes;

	public FlightSearchParams(JsonObject jsObject) {
		if (jsObject.has("fromLocs")) {
			fromLocs = jsObject.get("fromLocs").getAsString();
		}
		if (jsObject.has("toLocs")) {
			toLocs = jsObject.get("toLocs").getAsString();
		}
		// Only "yes", in any case, sets true; "true" or any other text sets false, and a missing
		// key leaves the default false.
		if (jsObject.has("roundTrip")) {
			if ("yes".equalsIgnoreCase(jsObject.get("roundTrip").getAsString())) {
				roundTrip = true;
			} else {
				roundTrip = false;
			}
		}
		if (jsObject.has("unitPrice")) {
			unitPrice = jsObject.get("unitPrice").getAsInt();
		}
		if (jsObject.has("startDateMin")) {
			startDateMin = jsObject.get("startDateMin").getAsString();
		}
		if (jsObject.has("startDateMax")) {
			startDateMax = jsObject.get("startDateMax").getAsString();
		}
		if (jsObject.has("endDateMin")) {
			endDateMin = jsObject.get("endDateMin").getAsString();
		}
		if (jsObject.has("endDateMax")) {
			endDateMax = jsObject.get("endDateMax").getAsString();
		}
		if (jsObject.has("isDirect")) {
			if ("yes".equalsIgnoreCase(jsObject.get("isDirect").getAsString())) {
				direct = true;
			} else {
				direct = false;
			}
		}
		if (jsObject.has("sortBy")) {
			sortBy = jsObject.get("sortBy").getAsString();
		}
		// The list starts empty so it is never null here; an empty string keeps it empty, and any
		// other value is passed to StringUtil.splitToList with a comma separator.
		goFlightTimes = new ArrayList<String>();
		if (jsObject.has("goFlightTime")
				&& jsObject.get("goFlightTime").getAsString().length() > 0) {
			goFlightTimes = StringUtil.splitToList(jsObject.get("goFlightTime")
					.getAsString(), ",");
		}
		backFlightTimes = new ArrayList<String>();
		if (jsObject.has("backFlightTime")
				&& jsObject.get("backFlightTime").getAsString().length() > 0) {
			backFlightTimes = StringUtil.splitToList(
					jsObject.get("backFlightTime").getAsString(), ",");
		}
	}

	/**
	 * Fields not read here keep their defaults: unitPrice 0, direct false, sortBy null, and both
	 * flight time lists null rather than empty.
	 */
	public FlightSearchParams(HashMap<String, String> extras) {
		if (extras.containsKey("value_from")) {
			String temp = extras.get("value_from");
			// The location text is split on the " / " separator and rejoined with commas, so
			// fromLocs always uses commas between locations.
			ArrayList<String> temporary = StringUtil.splitToList(temp, " / ");
			fromLocs = StringUtil.join(temporary, ",");
		}
		if (extras.containsKey("value_to")) {
			String temp = extras.get("value_to");
			ArrayList<String> temporary = StringUtil.splitToList(temp, " / ");
			toLocs = StringUtil.join(temporary, ",");
		}
		// Here both "yes" and "true", in any case, mean true, and a missing key defaults to true,
		// unlike the JSON constructor.
		if (extras.containsKey("value_round_trip")) {
			String temp = extras.get("value_round_trip");
			if ("yes".equalsIgnoreCase(temp)
					|| "true".equalsIgnoreCase(temp)) {
				roundTrip = true;
			} else {
				roundTrip = false;
			}
		} else {
			roundTrip = true;
		}

		if (extras.containsKey("value_start_date_min")) {
			startDateMin = extras.get("value_start_date_min");
		}
		if (extras.containsKey("value_start_date_max")) {
			startDateMax = extras.get("value_start_date_max");
		}
		if (extras.containsKey("value_end_date_min")) {
			endDateMin = extras.get("value_end_date_min");
		}
		if (extras.containsKey("value_end_date_max")) {
			endDateMax = extras.get("value_end_date_max");
		}
	}
}
