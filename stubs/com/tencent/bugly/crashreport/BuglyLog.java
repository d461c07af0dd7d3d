// Stand-in for Tencent Bugly's BuglyLog (com.tencent.bugly.crashreport): writes to the Android log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {
	private BuglyLog() {
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
