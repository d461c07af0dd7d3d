/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to the API
 * object, which calls back onResp. onResp turns the error code into one bit of resultFlags and
 * tells share from login by the response type. It then reports a share on the EventBus or a login
 * through EventDispatcher, shows a toast and closes the activity.
 */
package com.rentenor.ticket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.model.status.StatusFlag;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;
	/**
	 * Bits are 1 success, 0x10 cancelled, 0x100 unsupported, and 0x1000 communication, send or
	 * auth failure. The switch sets at most one bit, and codes it does not list leave 0.
	 */
	private int resultFlags = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wxentry);
		
		wxApi = WxApiFactory.createApi();
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent; wxApi is already set because onCreate
		// runs first.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	/**
	 * Requests sent from WeChat to the app are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Cleared first so a flag from an earlier response does not carry into this one.
		resultFlags = 0;
		String transaction = resp.transaction;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			resultFlags |= 0x100;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			resultFlags |= 0x10;
			break;
		case BaseResp.ErrCode.ERR_COMM:
		case BaseResp.ErrCode.ERR_SENT_FAILED:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			resultFlags |= 0x1000;
			break;
		case BaseResp.ErrCode.ERR_OK:
			resultFlags |= 1;
			// The coupon request is queued on any successful response, share or login, when a
			// channel is set.
			if (ApplicationHolder.channel != null) {
				BackgroundRequestManager.getInstance().enqueueShareCoupon(ApplicationHolder.channel);
			}
			break;
		}
		
		
		int opt = 0;
		if (resp instanceof SendAuth.Resp) {
			opt = 2; //login operation
		} else if (resp instanceof SendMessageToWX.Resp) {
			opt = 1; //share operation
		} else {
			opt = 0;
		}
		
		if (opt == 1) {
			// The page that asked for the share (ShareHandler) hears whether it went out.
			StatusFlag shared = new StatusFlag();
			shared.enabled = (resultFlags & 1) == 1;
			EventBus.getDefault().post(shared);
		}
		if (opt == 2) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				// A successful login forwards the authorization code; any other outcome dispatches
				// null in its place.
				EventDispatcher.getInstance().dispatch(null, ApiConstants.RequestType.USER_WX_AUTH, null, EventDispatcher.EventType.WEIXIN_LOGIN, authResp.code);
			} else {
				EventDispatcher.getInstance().dispatch(null, ApiConstants.RequestType.USER_WX_AUTH, null, EventDispatcher.EventType.WEIXIN_LOGIN, null);
			}
		}
		
		// For a share, the text is built from the share label, a target label chosen by the
		// transaction prefix, and the first matching result in the order success, cancel,
		// unsupported, communication. Example: transaction "timeline1" with ERR_USER_CANCEL sets
		// 0x10 and gives the share, timeline and cancel texts. A login adds a suffix only for
		// success, communication failure or cancel.
		StringBuilder optName = new StringBuilder();
		if (opt == 1) {
			optName.append("分享");
			if (transaction != null) {
				if (transaction.startsWith("timeline")) {
					optName.append("朋友圈");
				} else if (transaction.startsWith("friends")) {
					optName.append("好友");
				}
			}
			if ((resultFlags & 1) == 1) {
				optName.append("成功");
			} else if ((resultFlags & 0x10) == 0x10) {
				optName.append("失败，用户取消分享");
			} else if ((resultFlags & 0x100) == 0x100) {
				optName.append("失败，当前版本微信不支持或者未安装微信");
			} else if ((resultFlags & 0x1000) == 0x1000) {
				optName.append("失败，通讯原因或者软件的权限问题");
			} else {
				optName.append("失败，其他原因");
			}
		} else if (opt == 2) {
			optName.append("微信登录");
			if ((resultFlags & 1) == 1) {
				optName.append("处理中");
			} else if (((resultFlags & 0x1000) == 0x1000) || ((resultFlags & 0x10) == 0x10)) {
				optName.append("失败");
			}
		}
		
		Toast.makeText(this, optName.toString(), Toast.LENGTH_SHORT).show();
		
		// Closes after every response; other response types show an empty toast first.
		this.finish();
	}


}
