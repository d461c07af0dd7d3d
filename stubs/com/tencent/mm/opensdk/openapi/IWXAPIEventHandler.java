// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler (com.tencent.mm.opensdk).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Gets what IWXAPI.handleIntent finds in the intent that started the app's wxapi activity. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
