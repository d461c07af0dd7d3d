/*
 * Extends the base response parse with a list of Coupon objects read from the "coupons" array.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Coupon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CouponOrder extends BaseResponse {

	public List<Coupon> coupons;
	
	public CouponOrder(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// An absent key leaves coupons null while an empty array gives an empty list, so callers
		// must handle both; each element must be a JSON object.
		if (jsObject.has("coupons")) {
			coupons = new ArrayList<Coupon>();

			JsonArray jsArray = jsObject.getAsJsonArray("coupons");
			int length = jsArray.size();
			for (int i = 0; i < length; i++) {
				JsonObject jsCoupon = jsArray.get(i).getAsJsonObject();
				Coupon coupon = new Coupon(jsCoupon);
				coupons.add(coupon);
			}
		}

	}

}
