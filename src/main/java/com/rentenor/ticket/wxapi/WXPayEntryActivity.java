/*
 * Receives WeChat's payment result and passes it on as a WEIXIN_PAYMENT event before closing.
 */
package com.rentenor.ticket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentenor.ticket.dispatch.EventDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers a payment's answer here; it goes to the WEIXIN_PAYMENT listener (dispatch.pay.WeixinPayer)
 * as the event's params, and the activity finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WxApiFactory.createApi();
		if (!wxApi.handleIntent(getIntent(), this)) {
			// An intent the WeChat API does not handle brings no callback, so the activity closes
			// at once instead of staying open and empty.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced so that later getIntent calls see the new one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The first three arguments are null; the event type and the response alone carry the
		// result.
		EventDispatcher.getInstance().dispatch(null, null, null, EventDispatcher.EventType.WEIXIN_PAYMENT, resp);
		finish();
	}
}
