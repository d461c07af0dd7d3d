// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk). No WeChat app is on this
// host: the api it makes says WeChat is not installed, and every sendReq is answered "not done"
// through the app's own callback path (WeChat's answer starts <package>.wxapi.WXEntryActivity, or
// <package>.wxapi.WXPayEntryActivity for a payment, and handleIntent hands it to the handler).
// Only a test's own call to answerNextWith gives another answer. A payment so confirmed is also
// reported, as WeChat Pay does, to the notify_url that the merchant's server gave with its prepay id.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WXAPIFactory {
	/** Every request given to sendReq, oldest first, so that a test can read what was shared or sent. */
	public static final List<BaseReq> sentRequests = new ArrayList<>();

	/** The merchant server's notify_url for each prepay id it asked for. */
	public static final Map<String, String> notifyUrls = new ConcurrentHashMap<>();

	private static Integer nextErrCode;
	private static String nextCode;

	private static final String KIND = "wxapi_stand_in_kind";
	private static final String ERR_CODE = "wxapi_stand_in_err_code";
	private static final String TRANSACTION = "wxapi_stand_in_transaction";
	private static final String CODE = "wxapi_stand_in_code";
	private static final String STATE = "wxapi_stand_in_state";

	private WXAPIFactory() {
	}

	/**
	 * For tests: the next sendReq is answered with errCode (BaseResp.ErrCode.ERR_OK for a success)
	 * and, for a sign-in, the code. Until that request is sent, WeChat counts as installed.
	 */
	public static synchronized void answerNextWith(int errCode, String code) {
		nextErrCode = errCode;
		nextCode = code;
	}

	private static synchronized boolean answerPending() {
		return nextErrCode != null;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/** WeChat Pay's notice of the paid prepay order to its notify_url (sent off the caller's thread). */
	private static void notifyPaid(final PayReq req) {
		final String url = req.prepayId == null ? null : notifyUrls.get(req.prepayId);
		if (url == null) {
			return;
		}
		Thread notice = new Thread(new Runnable() {
			public void run() {
				try {
					java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					String body = "{\"data\":{\"prepay_id\":\"" + req.prepayId + "\",\"result_code\":\"SUCCESS\"}}";
					c.getOutputStream().write(body.getBytes("UTF-8"));
					c.getResponseCode();
					c.disconnect();
				} catch (java.io.IOException e) {
					// No notice reached the server: the order stays unpaid there.
				}
			}
		});
		notice.start();
		try {
			notice.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return answerPending();
		}

		@Override
		public int getWXAppSupportAPI() {
			// 0 when no app is installed; else the lowest level that supports payment.
			return answerPending() ? 570425345 : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			int errCode;
			String code = null;
			synchronized (WXAPIFactory.class) {
				sentRequests.add(req);
				if (nextErrCode != null) {
					errCode = nextErrCode;
					code = nextCode;
					nextErrCode = null;
					nextCode = null;
				} else if (req instanceof SendMessageToWX.Req) {
					errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
				} else {
					errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				}
			}
			if (context == null) {
				return false;
			}
			if (req instanceof PayReq && errCode == BaseResp.ErrCode.ERR_OK) {
				notifyPaid((PayReq) req);
			}
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(KIND, req instanceof SendAuth.Req ? "auth" : req instanceof PayReq ? "pay" : "share");
			intent.putExtra(ERR_CODE, errCode);
			intent.putExtra(TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				intent.putExtra(CODE, errCode == BaseResp.ErrCode.ERR_OK ? code : null);
				intent.putExtra(STATE, ((SendAuth.Req) req).state);
			}
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				return false;
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String kind = intent == null ? null : intent.getStringExtra(KIND);
			if (kind == null || handler == null) {
				return false;
			}
			BaseResp resp;
			if ("auth".equals(kind)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				auth.state = intent.getStringExtra(STATE);
				resp = auth;
			} else if ("pay".equals(kind)) {
				resp = new PayResp();
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
