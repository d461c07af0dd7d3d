package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Parses search settings: server search count, grabMans, success ratio, and two yes/no flags. It
 * does this through the BaseResponse parseFields hook.
 */
public final class SearchSettings extends BaseResponse {
	public int serverSearchCount;
	public int grabMans;
	public double successRatio;
	public boolean defaultAutoGrab;
	public boolean showLimitTimeBargain;

	public SearchSettings(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseFields(JsonObject json) {

		if (json.has("serverSearchCount")) {
			serverSearchCount = json.get("serverSearchCount").getAsInt();
		}

		if (json.has("grabMans")) {
			grabMans = json.get("grabMans").getAsInt();
		}

		if (json.has("successRatio")) {
			successRatio = json.get("successRatio").getAsDouble();
		}

		// Only "yes", in any case, turns the flag on. "true" or "1" give false, and an absent key
		// leaves the field at its default of false.
		if (json.has("defaultAutoGrab")) {
			if ("yes".equalsIgnoreCase(json.get("defaultAutoGrab").getAsString())) {
				defaultAutoGrab = true;
			} else {
				defaultAutoGrab = false;
			}
		}

		// Hidden unless the server explicitly enables it
		showLimitTimeBargain = false;
		// As with defaultAutoGrab, any value other than "yes" (ignoring case), including "true",
		// keeps the bargain hidden.
		if (json.has("showLimitTimeBargain")) {
			if ("yes".equalsIgnoreCase(json.get("showLimitTimeBargain").getAsString())) {
				showLimitTimeBargain = true;
			} else {
				showLimitTimeBargain = false;
			}
		}
	}
}
