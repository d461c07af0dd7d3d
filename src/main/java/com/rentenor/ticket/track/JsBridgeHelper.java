/*
 * Decodes a web page's analytics call from a URL and runs it. handleUrl parses the JSON after the
 * first colon and picks getDeviceId or onEvent by functionName; both read the process-wide
 * instance. Any other function name is ignored.
 */
package com.rentenor.ticket.track;

import android.content.Context;

import com.rentenor.ticket.util.AppUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a web page's analytics calls, which arrive as "umeng:" URLs holding
 * {"functionName": ..., "arguments": [...]}: getDeviceId calls the page's callback with the
 * device id, onEvent logs the page's event.
 */
public final class JsBridgeHelper {

	private static JsBridgeHelper instance;

	private final Context context;

	private JsBridgeHelper(Context context) {
		this.context = context;
	}

	public static JsBridgeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new JsBridgeHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Runs the call in a decoded "umeng:" URL; call {@link #getInstance} first. */
	public static void handleUrl(String url, WebView webView) throws JSONException {
		// Everything after the first colon is parsed, so "umeng:{...}" gives the JSON object, and
		// a URL with no colon is parsed whole. A missing functionName or arguments throws
		// JSONException to the caller.
		JSONObject call = new JSONObject(url.substring(url.indexOf(':') + 1));
		String functionName = call.getString("functionName");
		JSONArray arguments = call.getJSONArray("arguments");
		if ("getDeviceId".equals(functionName)) {
			getDeviceId(arguments, webView);
		} else if ("onEvent".equals(functionName)) {
			instance.onEvent(arguments);
		}
	}

	/** arguments: [callback name]. */
	public static void getDeviceId(JSONArray arguments, WebView webView) throws JSONException {
		String deviceId = AppUtil.getDeviceId(instance.context);
		// JSONObject.quote turns the id into a quoted, escaped string literal: callback cb and id
		// abc give javascript:cb("abc").
		webView.loadUrl("javascript:" + arguments.getString(0) + "(" + JSONObject.quote(deviceId) + ")");
	}

	/** arguments: [event, label (optional)]. */
	public void onEvent(JSONArray arguments) throws JSONException {
		// The event name becomes the page and the optional label becomes the action; with no
		// second argument the action is null.
		Analytics.trackEvent(arguments.getString(0), arguments.optString(1, null), null);
	}
}
