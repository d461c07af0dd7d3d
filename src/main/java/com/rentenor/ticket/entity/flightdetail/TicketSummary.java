/*
 * Reads a ticket summary from a JSON object in its constructor. It covers the route, paid amount,
 * trip dates, a direct or transfer label, failure time, round-trip flag and coupon count. Absent
 * keys keep null, 0 or false. Date problems are printed rather than thrown.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class TicketSummary {
	public String fromLoc;
	public String toLoc;
	public double payedMoney;
	public Date startDate;
	public Date endDate;
	/** 用于显示是直达还是中转 */
	public String directLabel;
	/** 失败时间 */
	public Date failTime;
	public boolean roundTrip;
	public int couponUse;

	public TicketSummary(JsonObject jsonObj) {
		if (jsonObj.has("fromLoc")) {
			fromLoc = jsonObj.get("fromLoc").getAsString();
		}
		if (jsonObj.has("toLoc")) {
			toLoc = jsonObj.get("toLoc").getAsString();
		}
		if (jsonObj.has("payedMoney")) {
			payedMoney = jsonObj.get("payedMoney").getAsDouble();
		}
		try {
			if (jsonObj.has("startDate")) {
				// Trimmed before parsing with "yyyy-MM-dd". On failure startDate stays null, and
				// the end date is still attempted in its own block.
				startDate = DateUtil.parseDate(jsonObj.get("startDate").getAsString().trim(), "yyyy-MM-dd");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			if (jsonObj.has("endDate")) {
				endDate = DateUtil.parseDate(jsonObj.get("endDate").getAsString().trim(), "yyyy-MM-dd");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (jsonObj.has("isDirect")) {
			// "YES" in any letter case gives "直达", and any other value, such as "NO", gives "中转".
			// When isDirect is absent, directLabel stays null.
			if ("YES".equalsIgnoreCase(jsonObj.get("isDirect").getAsString())) {
				directLabel = "直达";
			} else {
				directLabel = "中转";
			}
		}

		// Catches any Exception, not only ParseException, so any failure in this step is printed
		// and leaves failTime null.
		try {
			if (jsonObj.has("failTime")) {
				failTime = DateUtil.parseDate(jsonObj.get("failTime").getAsString().trim(), "yyyy-MM-dd HH:mm:ss");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike BargainOrder, an absent roundTrip keeps the default false.
		if (jsonObj.has("roundTrip")) {
			if ("YES".equalsIgnoreCase(jsonObj.get("roundTrip").getAsString())) {
				roundTrip = true;
			} else {
				roundTrip = false;
			}
		}
		if (jsonObj.has("couponUse")) {
			couponUse = jsonObj.get("couponUse").getAsInt();
		}
	}

}
