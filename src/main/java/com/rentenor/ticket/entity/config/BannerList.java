/*
 * Response type that turns the "dataList" array into ActionButton entries after the superclass has
 * parsed its own fields.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.ActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class BannerList extends UserResponse {

	public List<ActionButton> banners;

	public BannerList(final JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);

		// Created before the key check, so banners is empty rather than null when "dataList" is
		// absent. Unlike AppConfig, no isValid() filtering is done.
		banners = new ArrayList<ActionButton>();
		if (jsonObj.has("dataList")) {
			final JsonArray dataArr = jsonObj.get("dataList").getAsJsonArray();
			final int size = dataArr.size();
			for (int i = 0; i < size; i++) {
				final ActionButton ab = new ActionButton(dataArr.get(i).getAsJsonObject());
				banners.add(ab);
			}
		}
	}
}
