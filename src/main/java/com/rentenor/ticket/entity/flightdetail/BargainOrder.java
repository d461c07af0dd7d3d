/*
 * Builds one bargain order from a JSON object in its constructor, without the UserResponse base
 * used by the response classes. Each key is optional: strings and lists stay null and numbers stay
 * 0 when absent. Trip dates come from "yyyy-MM-dd" text, while cancel and refund dates come from
 * formatted text or epoch milliseconds. roundTrip defaults to true. Date parse failures are
 * printed and leave that date null.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.NearbyFlight;
import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BargainOrder {
	public List<NearbyFlight> airlines;
	public String orderId;
	public String fromLoc;
	public String toLoc;
	public Date startDate;
	public Date endDate;
	public double totalPrice;
	public double unitTicketPrice;
	public double unitFee;
	public int passengersNum;
	private String failTips;
	public String refund;
	public boolean roundTrip;
	private String cancelDateStr;
	public Date cancelDate;
	private String refundDateStr;
	public Date refundDate;
	public double refundMoney;
	public String failReason;

	public BargainOrder(final JsonObject jsonObj) {
		// airlines stays null, not empty, when "bargainAirlines" is absent. Each element must be a
		// JSON object.
		if (jsonObj.has("bargainAirlines")) {
			final JsonArray airlinesArr = jsonObj.get("bargainAirlines").getAsJsonArray();
			airlines = new ArrayList<NearbyFlight>();
			for (final JsonElement jsonElement : airlinesArr) {
				final NearbyFlight airline = new NearbyFlight(jsonElement.getAsJsonObject());
				airlines.add(airline);
			}
		}
		if (jsonObj.has("orderId")) {
			orderId = jsonObj.get("orderId").getAsString();
		}
		if (jsonObj.has("fromLoc")) {
			fromLoc = jsonObj.get("fromLoc").getAsString();
		}
		if (jsonObj.has("toLoc")) {
			toLoc = jsonObj.get("toLoc").getAsString();
		}
		// The text is trimmed before parsing, so " 2020-01-02 " still parses. A ParseException is
		// printed and startDate stays null; the end date is parsed separately, so its own failure
		// does not affect this one.
		try {
			if (jsonObj.has("startDate")) {
				startDate = DateUtil.parseDate(jsonObj.get("startDate").getAsString().trim(), "yyyy-MM-dd");
			}
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		try {
			if (jsonObj.has("endDate")) {
				endDate = DateUtil.parseDate(jsonObj.get("endDate").getAsString().trim(), "yyyy-MM-dd");
			}
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		// Absent amounts keep the Java default 0.0, and an absent passengersNum keeps 0.
		if (jsonObj.has("totalPrice")) {
			totalPrice = jsonObj.get("totalPrice").getAsDouble();
		}
		if (jsonObj.has("unitTicketPrice")) {
			unitTicketPrice = jsonObj.get("unitTicketPrice").getAsDouble();
		}
		if (jsonObj.has("unitFee")) {
			unitFee = jsonObj.get("unitFee").getAsDouble();
		}
		if (jsonObj.has("passengersNum")) {
			passengersNum = jsonObj.get("passengersNum").getAsInt();
		}
		if (jsonObj.has("refund")) {
			refund = jsonObj.get("refund").getAsString();
		}

		// 缺省时按往返处理
		if (jsonObj.has("roundTrip") && !"YES".equalsIgnoreCase(jsonObj.get("roundTrip").getAsString())) {
			// Reached only when roundTrip is present and is not "YES" in any letter case, such as
			// "NO". A value of "yes" and an absent key both lead to true.
			roundTrip = false;
		} else {
			roundTrip = true;
		}

		if (jsonObj.has("failTips")) {
			failTips = jsonObj.get("failTips").getAsString();
		}

		// Precedence is text first, then milliseconds, then the current time. A string that fails
		// the "yyyy-MM-dd HH:mm:ss" parse leaves cancelDate null rather than falling back to the
		// other sources.
		if (jsonObj.has("cancelDateStr")) {
			cancelDateStr = jsonObj.get("cancelDateStr").getAsString();
			try {
				cancelDate = DateUtil.parseDate(jsonObj.get("cancelDateStr").getAsString(), "yyyy-MM-dd HH:mm:ss");
			} catch (final ParseException e) {
				e.printStackTrace();
			}
		} else if (jsonObj.has("cancelDate")) {
			// The number is taken as milliseconds since the epoch, per java.util.Date.
			cancelDate = new Date(jsonObj.get("cancelDate").getAsLong());
		} else {
			cancelDate = new Date();
		}
		// Uses the same precedence as cancelDate: formatted text, then milliseconds, then now. A
		// failed text parse again leaves null.
		if (jsonObj.has("refundDateStr")) {
			refundDateStr = jsonObj.get("refundDateStr").getAsString();
			try {
				refundDate = DateUtil.parseDate(jsonObj.get("refundDateStr").getAsString(), "yyyy-MM-dd HH:mm:ss");
			} catch (final ParseException e) {
				e.printStackTrace();
			}
		} else if (jsonObj.has("refundDate")) {
			refundDate = new Date(jsonObj.get("refundDate").getAsLong());
		} else {
			refundDate = new Date();
		}

		if (jsonObj.has("refundMoney")) {
			refundMoney = jsonObj.get("refundMoney").getAsDouble();
		}

		if (jsonObj.has("failReason")) {
			failReason = jsonObj.get("failReason").getAsString();
		}
	}

}
