/*
 * Wraps a JSON array as PicConfig objects in array order; an empty array yields an empty, non-null
 * list, and a non-object element throws.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class PicConfigList {
	public List<PicConfig> items = new ArrayList<PicConfig>();
	
	public PicConfigList(JsonArray array) {
		for (JsonElement element : array) {
			PicConfig item = new PicConfig(element.getAsJsonObject());
			items.add(item);
		}
	}
}
