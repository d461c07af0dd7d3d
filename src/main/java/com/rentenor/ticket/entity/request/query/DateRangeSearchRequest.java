/*
 * Builds a date-range search body from public fields the caller sets before toJson. The location
 * lists become JSON arrays, both dates become yyyy-MM-dd strings, the duration bounds are sent as
 * numbers and the round-trip flag becomes a string.
 */
package com.rentenor.ticket.entity.request.query;

import java.util.Date;
import java.util.List;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期范围的搜索请求
 *
 */
public final class DateRangeSearchRequest extends BaseRequest {

	public List<String> fromLocs;
	public List<String> toLocs;
	public Date startDate;
	public Date endDate;
	public int durationMin;
	public int durationMax;
	public boolean roundTrip;

	public DateRangeSearchRequest() {
		super();
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();

		JSONArray froms = new JSONArray();
		// fromLocs and toLocs are iterated without a null check, so both must be set, even if
		// empty.
		for (String place : fromLocs) {
			froms.put(place);
		}

		json.put("fromLocs", froms);

		JSONArray tos = new JSONArray();
		for (String place : toLocs) {
			tos.put(place);
		}

		json.put("toLocs", tos);

		json.put("startDate", DateUtil.formatDate(startDate, "yyyy-MM-dd"));
		json.put("endDate", DateUtil.formatDate(endDate, "yyyy-MM-dd"));
		json.put("durationMin", durationMin);
		json.put("durationMax", durationMax);

		// Sent as the string YES or NO, not as a JSON boolean.
		if (roundTrip) {
			json.put("roundTrip", "YES");
		} else {
			json.put("roundTrip", "NO");
		}
		return json;
	}
}
