/*
 * A KeyedItem whose request is a LogRequest, plus an extra code string; the inherited equals
 * ignores code and compares only type and request.
 */
package com.rentenor.ticket.entity.item;

import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.request.misc.LogRequest;

public final class StringKeyedItem extends KeyedItem<LogRequest> {
	public String code;
	public StringKeyedItem(RequestType type, LogRequest request, EventType eventType, String code) {
		super(type, request, eventType);
		this.code = code;
	}
}
