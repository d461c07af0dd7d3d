package com.rentenor.ticket.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.fragment.LoginNavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.TextViewWithLeftDrawable;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.extra.RedPointDetail;
import com.rentenor.ticket.entity.order.extra.RedPointInfo;
import com.rentenor.ticket.entity.order.extra.VerifyCodeInfo;
import com.rentenor.ticket.entity.api.request.PaymentRequest;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.account.ValidateCodeRequest;
import com.rentenor.ticket.entity.request.account.VerifyCodeRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * MobileLoginFragment
 */
public final class MobileLoginFragment extends AbstractLoginFragment implements BrandLogoWidget.UrlListener
    ,ResultCallback{

    private Button skipButton;
    private TextViewWithLeftDrawable wxLoginButton;
    private LinearLayout otherLoginLayout;
    private EditText invitationCodeInput;
    private BrandLogoWidget brandLogo;

    public MobileLoginFragment(){
        super();
    }
    public MobileLoginFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. Each view lifetime registers once, and
        // the registry stops calling back once the views are gone.
        ListenerRegistry.getInstance(). unregister(ListenerRegistry.ListenerType.WEIXIN_LOGIN ,this);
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
                // When opened from home, the activity finishes with -2 instead of RESULT_CANCELED,
                // so the caller can tell the two exits apart.
                if (((LoginNavigationController) getController()).backFromHome) {
                    ((LoginNavigationController) getController()).finishWithResult(-2);
                } else {
                    ((LoginNavigationController) getController()).finishWithResult(Activity.RESULT_CANCELED);
                }
            }
        });
        // The back button is shown only when the starting intent sets show_back_btn to true.
        // Without an activity or intent it stays hidden.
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
                // Skipping goes to the main screen without logging in, marks the first start as
                // done and reloads the config.
                LogUtil.logKeyValue("skip_login", "start, click skip btn");
                getController().goToMain();
                AppUtil.markFirstStart();
                Analytics.trackEvent("login", "goto_skip", null);
                resetSession();
            }
        });
        if (((LoginNavigationController) getController()).backToMain) {
            skipButton.setVisibility(View.GONE);
        }
        wxLoginButton = (TextViewWithLeftDrawable) view.findViewById(R.id.wx_login);
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信登录逻辑
                IWXAPI api = WxApiFactory.createApi();
                // The WeChat answer arrives later through the WEIXIN_LOGIN listener and reaches
                // onResult. The loading indicator stays until then.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
                if (getController() != null) {
                    getController().showLoading("微信登录中...");
                }
                Analytics.trackEvent("login", "wechat_login", null);

            }
        });
        otherLoginLayout = (LinearLayout) view.findViewById(R.id.other_login_layout);
        // WeChat login is offered only when WeChat is installed.
        if (AppUtil.isWeChatInstalled()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
        } else {
            otherLoginLayout.setVisibility(View.GONE);
        }
        // Registered on every view creation; onDestroyView removes it.
        ListenerRegistry.getInstance(). register(ListenerRegistry.ListenerType.WEIXIN_LOGIN , this);
        this.invitationCodeInput = (EditText) view.findViewById(R.id.invitation_code);
        this.brandLogo = (BrandLogoWidget) view.findViewById(R.id.brand_logo);
        brandLogo.setCallback(this);
    }

    private void showInvitationCodeError() {
        String message = getActivity().getResources().getString(R.string.invitation_code_missing_or_error);
        String buttonText = getActivity().getResources().getString(R.string.alert_dialog_ok);
        BaseAlertDialog alertDialog = new BaseAlertDialog
                (this.getActivity(), message, buttonText);
        alertDialog.show();
    }


    /**
     * The mobile number was already validated by the confirm click. The invitation code is
     * required only while its field is visible, which follows isNew of the last verify-code reply.
     * A hidden field's text is sent as is, possibly empty.
     */
    @Override
    protected void onConfirm() {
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
                SignedRequest<ValidateCodeRequest> requestSignedRequest = new SignedRequest<>(request);
                new ApiRequester<>(AppContext.appContext, this).send(RequestCodes.RequestType.USER_LOGIN,
                        requestSignedRequest, getController().getFragmentData());
                onRefresh();
                Analytics.trackEvent("login", "goto_homepage", null);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "MobileFragment";
    }

    @Override
    protected String getPageId() {
        return "login";
    }

    /**
     * RedPointDetail and RedPointInfo carry a login result. VerifyCodeInfo only toggles the
     * invitation field here, after the base class has handled it.
     */
    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);
        if (response instanceof RedPointDetail) {
            RedPointDetail data = (RedPointDetail) response;
            if (data.code == 0) {
                saveLoginResult(data.userInfo, data.sortOrder);
            } else if (data.code == 20041) {
                // On code 20041 the returned user is kept on AccountManager before the binding
                // screen opens, without calling saveAccount.
                PaymentRequest userInfo = data.userInfo;
                AccountManager.getInstance().user = new PaymentRequest(userInfo);
                getController().navigate(NavigationController.Screen.WEIXIN_BIND, false, null);
            } else {
                showError(data.msg);
            }
            hideLoading();
        } else if (response instanceof RedPointInfo) {
            RedPointInfo data = (RedPointInfo) response;
            if (data.code == 0) {
                saveLoginResult(data.userInfo, data.redPoints);
            } else if (20015 == response.code) {
                // Code 20015 shows the invitation code dialog instead of an inline error.
                this.showInvitationCodeError();

            } else if (RequestCodes.CodeGroups.orderErrorCodes.contains(response.code)) {
                // Codes in orderErrorCodes show the server message. Any other failure code shows
                // the generic network error.
                showError(response.msg);
            } else {
                showError(getString(R.string.err_network));
            }
            hideLoading();
        } else if (response instanceof VerifyCodeInfo) {
            VerifyCodeInfo data = (VerifyCodeInfo) response;
            // Also runs for failed replies; the field is shown whenever isNew is set.
            if (data.isNew) {
                invitationCodeInput.setVisibility(View.VISIBLE);
            } else {
                invitationCodeInput.setVisibility(View.GONE);
            }
        }
    }

    /**
     * context carries the WeChat authorization code and must be a String. A blank code sends
     * nothing and only ends the loading started by the WeChat button.
     */
    @Override
    public void onResult(JsonObject response, RequestCodes.RequestType type, Exception ex, Object context) {
        if(!StringUtil.isBlank((String) context)) {
            // 微信授权返回的 code
            String wxCode = (String) context;
            VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(wxCode);
            SignedRequest<VerifyCodeRequest> requestSignedRequest = new SignedRequest<>(verifyCodeRequest);
            new ApiRequester<>(AppContext.appContext, this).send(RequestCodes.RequestType.USER_WX_AUTH,
                    requestSignedRequest, getController().getFragmentData());
        } else {
            hideLoading();
        }

    }

    @Override
    public void onPageReady(@Nullable Bundle savedInstanceState) {
        super.onPageReady(savedInstanceState);
        // The logo is loaded only once the page is ready, not at view creation.
        brandLogo.loadLogo();
    }

    // 「品牌 logo」的点击事件
    @Override
    public void onUrlClick(String url) {
        // Logo clicks open their URL in the brand web view tagged "register".
        openBrandWebview(url, "register");
    }
}
