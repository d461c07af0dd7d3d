/*
 * Receives share-result callbacks from the WeChat SDK and reports them to the user. onCreate
 * builds the API object through WxApiFactory and hands it the launching intent, and onNewIntent
 * does the same for intents reaching a running instance; either path can lead to onResp. onResp
 * maps the error code to a result flag, notifies ShareManager on success, shows a toast describing
 * the outcome and finishes.
 */
package com.rentenor.ticket.debug.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentenor.ticket.AppContextHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.manager.ShareManager;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Each flag is a separate bit tested by mask; resultFlags is reset for every response, so at
     * most one flag is set at a time.
     */
    private static final int RESULT_DEFAULT = 0;
    private static final int RESULT_SUCCESS = 0x1;
    private static final int RESULT_USER_CANCEL = 0x10;
    private static final int RESULT_VERSION_ERROR = 0x100;
    private static final int RESULT_COMM_ERROR = 0x1000;

    private IWXAPI api;
    private int resultFlags = RESULT_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry_activity);

        api = WxApiFactory.createApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        resultFlags = RESULT_DEFAULT;
        String tranId = baseResp.transaction;

        // An error code not listed here leaves resultFlags at 0, which reaches the final else
        // branch.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT://当前版本微信不支持或者未安装微信
                resultFlags |= RESULT_VERSION_ERROR;
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM://拒绝授权\发送失败\通用错误
                resultFlags |= RESULT_COMM_ERROR;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                resultFlags |= RESULT_USER_CANCEL;
                break;

            case BaseResp.ErrCode.ERR_OK://成功
                resultFlags |= RESULT_SUCCESS;
                // ShareManager is notified before the toast; pendingShareInfo is only read here,
                // never cleared.
                if(AppContextHolder.pendingShareInfo != null) {
                    ShareManager.getInstance().onShareSuccess(AppContextHolder.pendingShareInfo);
                }
                break;
        }
        StringBuilder resultStrBuilder = new StringBuilder();
        resultStrBuilder.append("分享");

        // A transaction starting with "timeline" or "friends" adds the share target; a null or
        // other transaction adds nothing, so ERR_OK with "timeline1" gives 分享朋友圈成功.
        if (tranId != null) {
            if (tranId.startsWith("timeline")) {
                resultStrBuilder.append("朋友圈");
            } else if (tranId.startsWith("friends")) {
                resultStrBuilder.append("好友");
            }
        }

        if ((resultFlags & RESULT_SUCCESS) == RESULT_SUCCESS) {
            resultStrBuilder.append("成功");
        } else if ((resultFlags & RESULT_USER_CANCEL) == RESULT_USER_CANCEL) {
            resultStrBuilder.append("失败，用户取消分享");
        }else if((resultFlags & RESULT_VERSION_ERROR) == RESULT_VERSION_ERROR) {
            resultStrBuilder.append("失败，当前版本微信不支持或者未安装微信");
        }else if((resultFlags & RESULT_COMM_ERROR) == RESULT_COMM_ERROR) {
            resultStrBuilder.append("失败，通讯原因或者软件的权限问题");
        } else {
            resultStrBuilder.append("失败，其他原因");
        }

        Toast.makeText(this, resultStrBuilder.toString(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
