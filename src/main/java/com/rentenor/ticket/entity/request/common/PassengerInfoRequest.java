/*
 * Flattens a Passenger into the base request's JSON. Personal fields go at the top level, and a
 * credentials array holds one object per credential. Dates are written as yyyy-MM-dd strings
 * through DateUtil.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅客信息的请求，包含证件数组
 *
 */
public final class PassengerInfoRequest extends BaseRequest {
	private Passenger passenger;

	public PassengerInfoRequest(Passenger passenger) {
		super();
		this.passenger = passenger;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();

		json.put("id", this.passenger.passengerId);
		json.put("familyName", this.passenger.familyName);
		// firstName is upper-cased, so a null firstName throws a NullPointerException before the
		// body is finished.
		json.put("firstName", this.passenger.firstName.toUpperCase());
		json.put("birthdayStr", DateUtil.formatDate(this.passenger.birthdayDate, "yyyy-MM-dd"));
		json.put("gender", this.passenger.gender);
		json.put("nation", this.passenger.nation);
		json.put("email", this.passenger.email);

		JSONArray credentials = new JSONArray();
		// passenger.credentials must not be null; an empty list still sends an empty credentials
		// array.
		for (Passenger.Credential credential : passenger.credentials) {
			JSONObject credentialJson = new JSONObject();
			credentialJson.put("type", credential.credentialType);
			// type is written for every credential, but a blank number or a null expireDate leaves
			// that key out of that credential's object.
			if (!StringUtil.isBlank(credential.credentialNumber)) {
				credentialJson.put("number", credential.credentialNumber);
			}
			if (credential.expireDate != null) {
				credentialJson.put("expireDate", DateUtil.formatDate(credential.expireDate, "yyyy-MM-dd"));
			}
			credentials.put(credentialJson);
		}
		json.put("credentials", credentials);

		return json;
	}
}
