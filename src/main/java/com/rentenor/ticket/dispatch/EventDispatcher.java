/*
 * Process-wide registry that maps each EventType to a list of listeners. dispatch calls them in
 * registration order on the thread that dispatches. Producers such as the background request and
 * config managers pass a response, request type, error and free-form params, which reach each
 * listener unchanged.
 */
package com.rentenor.ticket.dispatch;

import android.os.Process;

import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher {

	private static volatile EventDispatcher instance;

	/**
	 * One list per type, created on the first register and never removed; unregister only empties
	 * it.
	 */
	public HashMap<EventType, List<EventListener>> listenersByType = new HashMap<EventType, List<EventListener>>();

	public enum EventType {
		HOMEPAGE_ROUTINE, ORDER_DETAIL, MESSAGE_RED_POINT, ORDER_RED_POINT, DOWNLOAD_APK, SHARE_COUPON_NOTIFY, UPLOAD_LOG, SKIP_LOGIN, WEIXIN_PAYMENT, MINE, DISCOVER_CHANNEL, WEIXIN_LOGIN, OFFICIAL_LOADING, REALTIME_CHECK
	}

	private EventDispatcher() {

	}

	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			synchronized (EventDispatcher.class) {
				if (instance == null) {
					instance = new EventDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Appends without a duplicate check, so a listener registered twice is called twice per
	 * dispatch.
	 */
	public final void register(EventType type, EventListener listener) {
		new StringBuilder().append("register:").append(type)
				.append(", taskid:").append(Process.myPid());

		if (listenersByType.containsKey(type)) {
			listenersByType.get(type).add(listener);
		} else {
			List<EventListener> listeners = new ArrayList<EventListener>();
			listeners.add(listener);
			listenersByType.put(type, listeners);
		}
	}

	public final void unregister(EventType type, EventListener listener) {
		new StringBuilder().append("unregister:").append(type)
				.append(", taskid:").append(Process.myPid());
		if (listenersByType.containsKey(type)) {
			// List.remove drops only the first matching entry, and the list stays in the map even
			// when empty.
			listenersByType.get(type).remove(listener);
		}
	}

	public final void dispatch(JsonObject response, RequestType requestType,
			Exception error, EventType EventType, Object params) {

		// A copy is iterated, so a listener may unregister itself from inside onEvent (the
		// WeChat payer does).
		if (listenersByType.containsKey(EventType)) {
			for (EventListener listener : new ArrayList<EventListener>(listenersByType.get(EventType))) {
				listener.onEvent(response, requestType, error, params);
			}
		}
	}

	/**
	 * True once a type has ever been registered, even if all its listeners were later removed.
	 */
	public final boolean hasListeners(EventType type) {
		for (EventType t : listenersByType.keySet()) {
			new StringBuilder().append("type contains :").append(t);
		}
		return listenersByType.containsKey(type);
	}

}
