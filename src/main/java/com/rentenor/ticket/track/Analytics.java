/*
 * Sends one event per call to Umeng, with the page as the event id and the action plus the
 * caller's values as its attributes.
 */
package com.rentenor.ticket.track;

import java.util.HashMap;
import java.util.Map;

import com.rentenor.ticket.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's event log. An event is a page, an action on that page and optional values; it goes to
 * Umeng as an event named after the page, with the action among its values.
 */
public final class Analytics {

	private Analytics() {
	}

	public static void trackEvent(String page, String action, Map<String, String> values) {
		Map<String, String> attributes = new HashMap<String, String>();
		if (values != null) {
			attributes.putAll(values);
		}
		// It is put after the caller's values, so an "action" key in values is replaced; the
		// caller's map itself is not changed, since its entries were copied.
		attributes.put("action", action);
		MobclickAgent.onEvent(AppContext.appContext, page, attributes);
	}
}
