/*
 * Builds the WeChat API object against the application context, picking the app id from a
 * build-type string.
 */
package com.rentenor.ticket.wxapi;

import com.rentenor.ticket.AppContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WxApiFactory {

	// Chooses the WeChat app id by build type; the build type is fixed to "release" here.
	public static IWXAPI createApi() {
		IWXAPI api;
		// Each test compares two literals, so its outcome is fixed: only the final createWXAPI
		// call with the release id is ever reached.
		if ("debug".equalsIgnoreCase("release")) {
			api = WXAPIFactory.createWXAPI(AppContext.appContext, "WX_APP_ID_DEBUG");
		} else {
			if (!"release".equalsIgnoreCase("release")) {
				if ("_test".equalsIgnoreCase("release")) {
					return WXAPIFactory.createWXAPI(AppContext.appContext, "WX_APP_ID_TEST");
				}
				if ("shuangfeiRelease".equalsIgnoreCase("release")) {
					return WXAPIFactory.createWXAPI(AppContext.appContext, "WX_APP_ID_SHUANGFEI");
				}
			}
			api = WXAPIFactory.createWXAPI(AppContext.appContext, "WX_APP_ID_RELEASE");
		}
		return api;
	}
}
