/*
 * Holds a display link and a target link read from a JSON object, each null when its key is
 * absent.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.google.gson.JsonObject;

public final class JumpLink {
	/** 展示用的链接 */
	public String showUrl;
	/** 跳转链接 */
	public String gotoUrl;

	public JumpLink(final JsonObject jsonObj) {
		if (jsonObj.has("showUrl")) {
			showUrl = jsonObj.get("showUrl").getAsString();
		}
		if (jsonObj.has("gotoUrl")) {
			gotoUrl = jsonObj.get("gotoUrl").getAsString();
		}
	}
}
