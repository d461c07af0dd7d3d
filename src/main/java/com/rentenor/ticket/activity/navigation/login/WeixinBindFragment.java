/*
 * Binds a phone number to a WeChat sign-in. The login flow opens this screen when the WeChat auth
 * reply carries code 20041. bindMobile sends USER_WX_BIND with the mobile number, the verification
 * code and a relationship flag, and records which analytics names apply. In onConfigResult, code 0
 * shows a success dialog whose confirm saves the login. Code 20045 asks whether to link an account
 * already registered to that number: confirming resends with the flag set, and changing the number
 * clears both inputs. Any other code shows the server message.
 */
package com.rentenor.ticket.activity.navigation.login;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.account.BindAccountRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

/**
 * WeixinBindFragment
 */
public final class WeixinBindFragment extends LoginFragment {
    /**
     * Set in bindMobile before each request and read when a success reply arrives. While they are
     * still empty, the plain bundling names are used.
     */
    private String bindResultMessage = "";
    private String bindEventName = "";

    public WeixinBindFragment() {
        super();
    }

    public WeixinBindFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected String getPageName() {
        return "WeixinBindMobileFragment";
    }

    @Override
    protected String getSourceName() {
        return "binding";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_weixin_bind_mobile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("binding", "open_login_page", null);
    }

    @Override
    public String getChannel() {
        return "weixin";
    }

    @Override
    protected void onConfirm() {
        // The first attempt is always a plain bind. Linking is only offered after code 20045.
        bindMobile(false);
    }

    private void bindMobile(boolean isRelationShip) {
        String verificationCode = verificationCodeInput.getText().toString();
        // With a blank code nothing is sent, and the analytics names keep their previous values.
        if (StringUtil.isBlank(verificationCode)) {
            showError("请输入验证码");
        } else {
            // For example, after confirming the 20045 dialog, the flag is true, so success later
            // reports cognate_ok and confirm_cognate_ok instead of the bundling names.
            if (isRelationShip) {
                bindResultMessage = "cognate_ok";
                bindEventName = "confirm_cognate_ok";
            } else {
                bindResultMessage = "bundling_ok";
                bindEventName = "confirm_bundling_ok";
            }
            BindAccountRequest request = new BindAccountRequest(mobileInput.getText().toString(), verificationCode, isRelationShip);
            RequestEnvelope<BindAccountRequest> requestSignedRequest = new RequestEnvelope<>(request);
            new NetworkRequest<>(ApplicationHolder.appContext, this).send(ApiConstants.RequestType.USER_WX_BIND,
                    requestSignedRequest, getController().getPageData());
            getController().showDefaultLoading();
        }
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        if (response instanceof WxAuthResponse) {
            final WxAuthResponse data = (WxAuthResponse) response;
            if (data.code == 0) {
                // The login is saved only when the user taps the dialog button, not when the reply
                // arrives.
                showAlertDialog("绑定成功", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLoginResult(data);
                        if(StringUtil.isBlank(bindResultMessage)){
                            Analytics.trackEvent("binding", "bundling_ok", null);
                        }else{
                            Analytics.trackEvent("binding", bindResultMessage, null);
                        }

                    }
                });

                // This event is tracked as soon as the success reply arrives, before the dialog is
                // confirmed.
                if(StringUtil.isBlank(bindEventName)){
                    Analytics.trackEvent("binding", "confirm_bundling_ok", null);
                }else{
                    Analytics.trackEvent("binding", bindEventName, null);
                }

            } else if (data.code == 20045) {
                showTwoButtonDialog("该手机号已注册过示例旅行帐号\n是否进行关联？",
                        "确定", "更换号码",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The resend reuses whatever is currently in the phone and code
                                // inputs.
                                bindMobile(true);
                                Analytics.trackEvent("binding", "confirm_cognate_ok", null);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mobileInput.setText("");
                                verificationCodeInput.setText("");
                                Analytics.trackEvent("binding", "change_number", null);
                            }
                        });
                Analytics.trackEvent("binding", "confirm_cognate", null);

            } else {
                // Other failure codes show the server's message as it is.
                showError(data.message);
            }
            // Loading ends for every bind reply, even while a dialog is open.
            getController().dismissLoading();
        }
    }
}
