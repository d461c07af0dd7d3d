/*
 * Adds an orderSort string to a paged request's JSON.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.api.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderSortRequest extends PagedRequest {

	public String orderSort;

	/**
	 * Defaults to an empty sort value, so orderSort is not null unless the field is assigned
	 * later.
	 */
	public OrderSortRequest() {
		this("");
	}

	public OrderSortRequest(String orderSort) {
		this.orderSort = orderSort;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderSort", orderSort);
		return json;
	}
}
