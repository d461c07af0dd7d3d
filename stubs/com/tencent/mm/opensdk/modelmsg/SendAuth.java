// Stand-in for the WeChat OpenSDK's SendAuth (com.tencent.mm.opensdk): WeChat sign-in request and answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** On success code is the sign-in code the app sends to its server. */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
