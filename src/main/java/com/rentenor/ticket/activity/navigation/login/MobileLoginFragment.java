/*
 * Runs the phone-number login screen of the login flow, with two ways to sign in. In the first, a
 * verification code and an optional invitation code are sent as a USER_LOGIN request. In the
 * second, a WeChat SendAuth request is sent, and the authorization code comes back through a
 * WEIXIN_LOGIN event that triggers a USER_WX_AUTH request. That event is registered in
 * onViewCreated and unregistered in onDestroyView. Both replies arrive in onConfigResult: success
 * saves the login, and code 20041 opens the WeChat binding screen. A VerifyCodeInfo reply decides
 * whether the invitation code field is shown. The screen also has skip, back and brand-logo
 * actions.
 */
package com.rentenor.ticket.activity.navigation.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.LoginFlowController;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.TextViewWithLeftDrawable;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.extra.VerifyCodeInfo;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.account.ValidateCodeRequest;
import com.rentenor.ticket.entity.api.request.user.WxAuthRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * MobileLoginFragment
 */
public final class MobileLoginFragment extends LoginFragment implements BrandLogoWidget.UrlListener
    ,EventListener{

    private Button skipButton;
    private TextViewWithLeftDrawable wxLoginButton;
    private LinearLayout otherLoginLayout;
    /**
     * Shown only after a VerifyCodeInfo reply with isNew set. Its visibility decides whether
     * onConfirm treats a blank invitation code as an error.
     */
    private EditText invitationCodeInput;
    /**
     * Found in onViewCreated and loaded in onActivityCreated. Its clicks come back through
     * onUrlClick.
     */
    private BrandLogoWidget brandLogo;

    public MobileLoginFragment(){
        super();
    }
    public MobileLoginFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so WeChat login events stop reaching this
        // fragment once its view is gone.
        EventDispatcher.getInstance(). unregister(EventDispatcher.EventType.WEIXIN_LOGIN ,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_mobile;
    }

    @Override
    public String getChannel() {
        return "mobile";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("login", "open_login_page", null);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cancelOnBack set, the flow finishes with result -2. Otherwise it finishes
                // with RESULT_CANCELED (0), so the caller can tell the two cases apart.
                if (((LoginFlowController) getController()).cancelOnBack) {
                    ((LoginFlowController) getController()).finishFlow(-2);
                } else {
                    ((LoginFlowController) getController()).finishFlow(Activity.RESULT_CANCELED);
                }
            }
        });
        // The back button is visible only when the launching intent carries show_back_btn=true. A
        // missing activity or intent also hides it.
        if (getActivity() != null && getActivity().getIntent() != null) {
            boolean showBackBtn = getActivity().getIntent().getBooleanExtra("show_back_btn", false);
            if (showBackBtn) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        } else {
            backButton.setVisibility(View.GONE);
        }

        skipButton = (Button) view.findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logKeyValue("skip_login", "start, click skip btn");
                // Skipping opens the main activity, marks the first start as done and then resets
                // the session, without any login request.
                getController().startMainActivity();
                AppUtil.markFirstStart();
                Analytics.trackEvent("login", "goto_skip", null);
                resetSession();
            }
        });
        // When the flow must stay open (keepOpen), the skip option is removed.
        if (((LoginFlowController) getController()).keepOpen) {
            skipButton.setVisibility(View.GONE);
        }
        wxLoginButton = (TextViewWithLeftDrawable) view.findViewById(R.id.wx_login);
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信登录逻辑
                IWXAPI api = WxApiFactory.createApi();
                // The authorization result is not returned here. onEvent receives the code as its
                // context and sends it on to the server.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
                // This loading indicator is dismissed in onEvent when the code is blank, or in
                // onConfigResult once the auth reply arrives.
                if (getController() != null) {
                    getController().showLoading("微信登录中...");
                }
                Analytics.trackEvent("login", "wechat_login", null);

            }
        });
        otherLoginLayout = (LinearLayout) view.findViewById(R.id.other_login_layout);
        // The WeChat option is shown only when WeChat is installed.
        if (AppUtil.isWeChatInstalled()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
        } else {
            otherLoginLayout.setVisibility(View.GONE);
        }
        EventDispatcher.getInstance(). register(EventDispatcher.EventType.WEIXIN_LOGIN , this);
        this.invitationCodeInput = (EditText) view.findViewById(R.id.invitation_code);
        this.brandLogo = (BrandLogoWidget) view.findViewById(R.id.brand_logo);
        brandLogo.setCallback(this);
    }

    /**
     * Used both for a blank required invitation code in onConfirm and for reply code 20015 in
     * onConfigResult.
     */
    private void showInvitationCodeError() {
        String message = getActivity().getResources().getString(R.string.invitation_code_missing_or_error);
        String buttonText = getActivity().getResources().getString(R.string.alert_dialog_ok);
        BaseAlertDialog alertDialog = new BaseAlertDialog
                (this.getActivity(), message, buttonText);
        alertDialog.show();
    }


    @Override
    protected void onConfirm() {
        // The checks run in order: the verification code must not be blank, and then the
        // invitation code is required only while its field is visible. For example, with the field
        // hidden and empty, the request is sent with an empty invitationCode.
        String verificationCode = verificationCodeInput.getText().toString();
        String invitationCode = invitationCodeInput.getText().toString();
        if (StringUtil.isBlank(verificationCode)) {
            showError("请输入验证码");
        } else {
            ValidateCodeRequest request = new ValidateCodeRequest();
            if (invitationCodeInput.getVisibility() == View.VISIBLE && StringUtil.isBlank(invitationCode)) {
                this.showInvitationCodeError();
            } else {
                request.invitationCode = invitationCode;
                request.mobile = mobileInput.getText().toString();
                request.validateCode = verificationCode;
                RequestEnvelope<ValidateCodeRequest> requestSignedRequest = new RequestEnvelope<>(request);
                // This fragment is the request's callback. The reply is handled in onConfigResult
                // as a WxAuthResponse.
                new NetworkRequest<>(ApplicationHolder.appContext, this).send(ApiConstants.RequestType.USER_LOGIN,
                        requestSignedRequest, getController().getPageData());
                getController().showDefaultLoading();
                Analytics.trackEvent("login", "goto_homepage", null);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "MobileFragment";
    }

    @Override
    protected String getSourceName() {
        return "login";
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        if (response instanceof WxAuthResponse) {
            // Login and WeChat sign-in reply alike; only the WeChat sign-in answers 20041.
            WxAuthResponse data = (WxAuthResponse) response;
            // Code 0 means the login succeeded, and the result is saved through the base class.
            if (data.code == 0) {
                saveLoginResult(data);
            } else if (data.code == 20041) {
                // On code 20041 the returned user is kept on AccountManager before the binding
                // screen opens, without saving it.
                if (data.account != null) {
                    AccountManager.getInstance().setAccount(data.account);
                }
                // The binding screen is opened with the user already set on AccountManager, if one
                // was returned.
                getController().openDestination(BaseFlow.Destination.WEIXIN_BIND, false, null);
            } else if (20015 == response.code) {
                // Code 20015 is handled like a missing or wrong invitation code.
                this.showInvitationCodeError();

            } else if (ApiConstants.ErrorCodeLists.captchaCodes.contains(response.code)) {
                // Codes in captchaCodes show the server message. Any other failure code shows
                // the generic network error.
                showError(response.message);
            } else {
                showError(getString(R.string.err_network));
            }
            // Loading is dismissed after every WxAuthResponse branch, including the jump to the
            // binding screen.
            getController().dismissLoading();
        } else if (response instanceof VerifyCodeInfo) {
            VerifyCodeInfo data = (VerifyCodeInfo) response;
            // isNew=true shows the invitation code field, which makes onConfirm require it. false
            // hides it, and the field is then ignored when blank.
            if (data.isNew) {
                invitationCodeInput.setVisibility(View.VISIBLE);
            } else {
                invitationCodeInput.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(JsonObject response, ApiConstants.RequestType type, Exception ex, Object context) {
        // The context carries the WeChat authorization code as a String. A non-blank code is
        // exchanged through USER_WX_AUTH, and the reply comes back in onConfigResult.
        if(!StringUtil.isBlank((String) context)) {
            // 微信授权返回的 code
            String wxCode = (String) context;
            WxAuthRequest verifyCodeRequest = new WxAuthRequest(wxCode);
            RequestEnvelope<WxAuthRequest> requestSignedRequest = new RequestEnvelope<>(verifyCodeRequest);
            new NetworkRequest<>(ApplicationHolder.appContext, this).send(ApiConstants.RequestType.USER_WX_AUTH,
                    requestSignedRequest, getController().getPageData());
        } else {
            // A blank code ends the loading started by the WeChat button, since no request
            // follows.
            getController().dismissLoading();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logo is loaded here, after onViewCreated has already set brandLogo and its callback.
        brandLogo.loadLogo();
    }

    // 「品牌 logo」的点击事件
    @Override
    public void onUrlClick(String url) {
        // A logo tap opens its URL in the brand web view with "register" as the source.
        openBrandWebview(url, "register");
    }
}
