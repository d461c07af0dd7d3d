package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.activity.order.OrderResultDelegate;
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

		// status is never null: a missing key gives an empty string.
		if (jsObject.has("status"))
			status = jsObject.get("status").getAsString();
		else
			status = "";

		if (jsObject.has("overUnitPrice")) {
			overUnitPrice = jsObject.get("overUnitPrice").getAsDouble();
		}

		// createTime stays null when the key is missing or the text fails to parse. The exception
		// is only printed and construction continues.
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
		// Only "MATCH", in any letter case, maps to MATCH. Any other value, or no key at all,
		// gives DEFAULT.
		if (jsObject.has("ticketType")) {
			if ("MATCH".equalsIgnoreCase(jsObject.get("ticketType").getAsString())) {
				ticketType = OrderResultDelegate.TicketTypeCodes.MATCH;
			} else {
				ticketType = OrderResultDelegate.TicketTypeCodes.DEFAULT;
			}
		} else {
			ticketType = OrderResultDelegate.TicketTypeCodes.DEFAULT;
		}
	}
	
}
