// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport). No crash service is
// reached: caught exceptions go to the Android log, the JavaScript monitor is not installed.
package com.tencent.bugly.crashreport;

import android.util.Log;

import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

public final class CrashReport {
	private static String userId;

	private CrashReport() {
	}

	public static void postCatchedException(Throwable e) {
		Log.w("CrashReport", "caught exception (user " + userId + ")", e);
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setJavascriptMonitor(WebViewInterface webView, boolean autoInject) {
	}

	/** The web view a JavaScript monitor would be put into. */
	public interface WebViewInterface {
		String getUrl();

		void setJavaScriptEnabled(boolean enabled);

		void loadUrl(String url);

		void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name);

		CharSequence getContentDescription();
	}
}
