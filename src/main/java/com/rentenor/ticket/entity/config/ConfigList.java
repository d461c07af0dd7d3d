/*
 * Response type that parses the "configs" array into PageConfig objects after the superclass
 * parse.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.city.PageConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 总配置列表
 */
public final class ConfigList extends UserResponse {
	public List<PageConfig> configs;
	public String configsJson;

	public ConfigList(final JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);

		// The list always exists, and is empty when "configs" is absent.
		configs = new ArrayList<PageConfig>();
		if (jsonObj.has("configs")) {
			final JsonArray dataArr = jsonObj.get("configs").getAsJsonArray();
			final int size = dataArr.size();
			for (int i = 0; i < size; i++) {
				final JsonObject obj = dataArr.get(i).getAsJsonObject();
				final PageConfig pc = new PageConfig(obj);
				configs.add(pc);
			}
			// Set only when "configs" exists, after every element has been built, so a failing
			// element leaves configsJson null.
			configsJson = dataArr.toString();
		}
	}
}
