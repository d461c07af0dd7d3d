/*
 * Holds a share amount and a share link read from JSON.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.AppConfig;
import com.google.gson.JsonObject;

public final class ShareInfo2 {

	public double amount;
	public String shareUrl;
	private int id;

	public ShareInfo2(JsonObject jsObject) {
		if (jsObject.has("id")) {
			id = jsObject.get("id").getAsInt();
		}
		if (jsObject.has("amount")) {
			amount = jsObject.get("amount").getAsDouble();
		}
		if (jsObject.has("shareNotifyUrl")) {
			// The relative path from "shareNotifyUrl" is appended to the configured base URL with
			// one slash between them; without the key, shareUrl stays null.
			shareUrl = AppConfig.getBaseUrl() + '/'
					+ jsObject.get("shareNotifyUrl").getAsString();
		}
	}
}
