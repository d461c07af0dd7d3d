/*
 * Describes a refund read from JSON: the nested ticket order, amount, status, order type, a
 * charge, and the cancellation and refund dates.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.Date;

public final class Refund {

	public TicketOrder order;
	public double refundMoney;
	public Date cancelDate;
	private String cancelDateStr;
	public String refundStatus;
	public Date refundDate;
	private String refundDateStr;
	public String orderType;
	public int monitorCharge;

	public Refund(JsonObject jsObject) {
		if (jsObject.has("order")) {
			order = new TicketOrder(jsObject.getAsJsonObject("order"));
		}
		if (jsObject.has("refundMoney")) {
			refundMoney = jsObject.get("refundMoney").getAsDouble();
		}
		// The text form takes priority, and the millisecond field is read only when
		// "cancelDateStr" is absent. A text value that fails to parse prints its trace, keeps
		// cancelDateStr set and leaves cancelDate null.
		if (jsObject.has("cancelDateStr")) {
			cancelDateStr = jsObject.get("cancelDateStr").getAsString();
			try {
				cancelDate = DateUtil.parseDate(jsObject
						.get("cancelDateStr").getAsString(),
						"yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (jsObject.has("cancelDate")) {
			cancelDate = new Date(jsObject.get("cancelDate").getAsLong());
		}
		if (jsObject.has("refundStatus")) {
			refundStatus = jsObject.get("refundStatus").getAsString();
		}
		// Same rule as the cancel date: text in "yyyy-MM-dd HH:mm:ss" wins over the
		// epoch-millisecond "refundDate", and a parse failure leaves refundDate null.
		if (jsObject.has("refundDateStr")) {
			refundDateStr = jsObject.get("refundDateStr").getAsString();
			try {
				refundDate = DateUtil.parseDate(jsObject
						.get("refundDateStr").getAsString(),
						"yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (jsObject.has("refundDate")) {
			refundDate = new Date(jsObject.get("refundDate").getAsLong());
		}
		if (jsObject.has("orderType")) {
			orderType = jsObject.get("orderType").getAsString();
		}
		if (jsObject.has("monitorCharge")) {
			monitorCharge = jsObject.get("monitorCharge").getAsInt();
		}
	}
}
