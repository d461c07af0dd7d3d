package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order2.OrderDetail;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderDetail subtype that also lists the flightId of each parsed flight, in flight order.
 */
public final class PriceCodeList extends OrderDetail {
	public List<Integer> ticketIds;

	public PriceCodeList(JsonObject json) {
		super(json);
	}

	@Override
	public final void parseData(JsonObject json) {
		// Must run first: it fills the flights list that the loop below reads.
		super.parseData(json);
		ticketIds = new ArrayList<Integer>();
		for (FlightInfo flight : flights) {
			ticketIds.add(flight.flightId);
		}
	}
}
