// Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud): no LeanCloud service is reached, so
// initialize keeps nothing.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {
	private AVOSCloud() {
	}

	public static void initialize(Context context, String appId, String appKey) {
	}
}
