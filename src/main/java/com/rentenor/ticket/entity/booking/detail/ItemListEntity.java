/*
 * Turns a JSON array into a list of Coupon items through the parseArray hook of BaseListEntity.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseListEntity;
import com.rentenor.ticket.entity.model.Coupon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ItemListEntity extends BaseListEntity {

	public List<Coupon> items;

	public ItemListEntity(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseArray(JsonArray jsArray) {
		// The list is created before the null check, so a null array yields an empty list and
		// items is never null after this runs.
		items = new ArrayList<Coupon>();
		if (jsArray != null) {
			int length = jsArray.size();
			for (int i = 0; i < length; i++) {
				JsonObject jsObject = jsArray.get(i).getAsJsonObject();
				Coupon item = new Coupon(jsObject);
				items.add(item);
			}
		}
	}
}
