/*
 * Response type that holds share text and links read as plain strings after the superclass parse.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class ShareInfo extends UserResponse {

	public String shareTitle;
	public String shareDescription;
	public String shareDisplayUri;
	public String sharePreviewUri;
	public String shareNewPreviewUri;
	public String sharePicUrl;

	public ShareInfo(final JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(final JsonObject jsonObj) {
		super.parseData(jsonObj);
		// Each key is read independently, and any missing one leaves its field null. Every present
		// value must be a JSON primitive, because Gson's getAsString throws on objects and arrays.
		if (jsonObj.has("shareTitle")) {
			shareTitle = jsonObj.get("shareTitle").getAsString();
		}
		if (jsonObj.has("shareDescription")) {
			shareDescription = jsonObj.get("shareDescription").getAsString();
		}
		if (jsonObj.has("shareDisplayUri")) {
			shareDisplayUri = jsonObj.get("shareDisplayUri").getAsString();
		}
		if (jsonObj.has("sharePreviewUri")) {
			sharePreviewUri = jsonObj.get("sharePreviewUri").getAsString();
		}
		if (jsonObj.has("shareNewPreviewUri")) {
			shareNewPreviewUri = jsonObj.get("shareNewPreviewUri").getAsString();
		}
		if (jsonObj.has("sharePicUrl")) {
			sharePicUrl = jsonObj.get("sharePicUrl").getAsString();
		}

	}

}
