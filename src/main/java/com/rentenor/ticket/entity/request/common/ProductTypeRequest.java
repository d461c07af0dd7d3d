/*
 * Adds a type string, set through setType after construction, to a paged request's JSON.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 type 参数的请求
 */
public final class ProductTypeRequest extends PagedRequest {

	private String type;

	public ProductTypeRequest() {
	}

	public void setType(String type) {
		this.type = type;
	}



	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		// Written without a check, even if setType was never called.
		json.put("type", type);
		return json;
	}
}
