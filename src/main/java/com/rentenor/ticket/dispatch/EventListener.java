/*
 * Receiver for dispatched events: the raw response, request type, error and a per-event parameter.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.google.gson.JsonObject;

public interface EventListener {

	public void onEvent(JsonObject response, RequestType requestType,
			Exception error, Object params);
}
