/*
 * Extends a flight ticket with order status, a price, creation time, ticket id and a ticket kind
 * code.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class TicketOrder2 extends FlightTicket {

	public String status;
	public double overUnitPrice;
	public Date createTime;
	public int ticketId;
	public int ticketType;

	public TicketOrder2(JsonObject jsObject) {
		super(jsObject);

		// A missing status becomes an empty string, not null.
		if (jsObject.has("status"))
			status = jsObject.get("status").getAsString();
		else
			status = "";

		if (jsObject.has("overUnitPrice")) {
			overUnitPrice = jsObject.get("overUnitPrice").getAsDouble();
		}

		// Parsed with the pattern "yyyy-MM-dd HH:mm:ss"; on ParseException the trace is printed
		// and createTime stays null.
		if (jsObject.has("createTime")) {
			try {
				createTime = DateUtil.parseDate(jsObject
						.get("createTime").getAsString(),
						"yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (jsObject.has("tId")) {
			ticketId = jsObject.get("tId").getAsInt();
		}
		// Only "MATCH", in any case, maps to TicketTypeCodes.MATCH (1); any other text or a
		// missing key gives DEFAULT (0).
		if (jsObject.has("ticketType")) {
			if ("MATCH".equalsIgnoreCase(jsObject.get("ticketType").getAsString())) {
				ticketType = TicketTypeCodes.MATCH;
			} else {
				ticketType = TicketTypeCodes.DEFAULT;
			}
		} else {
			ticketType = TicketTypeCodes.DEFAULT;
		}
	}
	
	/** Kinds of a monitored ticket (ticketType). */
	public static final class TicketTypeCodes {
		public static final int DEFAULT = 0;
		public static final int MATCH = 1;
	}
}
