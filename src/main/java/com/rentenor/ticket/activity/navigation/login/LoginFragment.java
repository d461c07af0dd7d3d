/*
 * Base for login pages that take a mobile number and an SMS code. onCreateView inflates the
 * subclass layout and wires text watchers that enable the send and confirm buttons, plus a
 * clickable terms link. requestVerifyCode sends the code request. The VerifyCodeInfo reply either
 * starts the resend countdown or, on code 20040, opens an image-code dialog whose answer comes
 * back through onResult and re-sends with that code. Confirm hands off to the subclass through
 * onConfirm, saveLoginResult stores the account and ends the flow, and onConfigError shows any
 * request failure inline.
 */
package com.rentenor.ticket.activity.navigation.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.ImageCodeDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.LoginFlowController;
import com.rentenor.ticket.activity.widget.VerifyCodeButton;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.extra.VerifyCodeInfo;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.account.MobileLoginRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

/**
 * AbstractLoginFragment
 * Intro. Login Base Fragment
 */
public abstract class LoginFragment extends BaseFragment implements DialogCallback {

    //UIs
    protected EditText mobileInput;
    /**
     * Shown and hidden only through showError and hideError. Both do nothing when the layout has
     * no error_area view.
     */
    protected TextView errorArea;
    /**
     * This class reads only the length of its text, which decides whether confirmButton is
     * enabled.
     */
    protected EditText verificationCodeInput;
    /**
     * Starts disabled. The mobile watcher enables it at 11 characters, and a successful send
     * disables it again while the timer runs.
     */
    protected VerifyCodeButton resendButton;
    /**
     * Its layout text supplies the terms link: every character from index 12 to the end becomes
     * the clickable, coloured range.
     */
    protected TextView instructionText;
    protected Button confirmButton;
    protected ImageButton backButton;
    /**
     * Created anew on each onCreateView with this fragment as its callback. onConfigResult shows
     * it, swaps its image and dismisses it.
     */
    protected ImageCodeDialog photoCodeDialog;

    public LoginFragment() {
        super();
    }

    public LoginFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    /**
     * Builds the shared phone-plus-code form. Both buttons start disabled, and the text watchers
     * below enable them. A subclass layout must provide every view id looked up here, or the calls
     * on those views throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        this.errorArea = (TextView) view.findViewById(R.id.error_area);
        this.mobileInput = (EditText) view.findViewById(R.id.mobilenum);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked while typing. The blank and leading "1" checks happen
                // on click, so an 11-character string that does not start with 1 still enables the
                // button.
                if (s == null || s.length() != 11) {
                    resendButton.setEnabled(false);
                } else {
                    resendButton.setEnabled(true);
                }
            }
        });
        this.backButton = (ImageButton) view.findViewById(R.id.back_btn);
        this.resendButton = (VerifyCodeButton) view.findViewById(R.id.resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                // Same mobile rule as the confirm button: exactly 11 characters, starting with
                // "1". On failure no request is sent.
                if (StringUtil.isBlank(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                    showError(ApplicationHolder.appContext.getString(R.string.loginregister_mobile_err));
                } else {
                    hideError();
                    // A null image code sends the plain request. The image code is added only when
                    // the user answers the image dialog.
                    requestVerifyCode(mobile, null);
                    // Tracked only on the branch that actually sends a request.
                    Analytics.trackEvent(LoginFragment.this.getSourceName(), "verification_code", null);
                }
            }
        });
        // Stays disabled until the watcher sees 11 characters.
        resendButton.setEnabled(false);
        this.verificationCodeInput = (EditText) view.findViewById(R.id.verificationcode);
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables confirm. Subclasses check the content in onConfirm.
                if (s == null || s.length() <= 0) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }

            }
        });
        this.instructionText = (TextView) view.findViewById(R.id.instrunction);

        // The text comes from the inflated layout, so the span offsets below depend on that
        // layout's string.
        CharSequence charText = instructionText.getText();
        SpannableString highlightedText = new SpannableString(charText);

        // Both spans run from character 12 to the end. The instruction string must therefore be at
        // least 12 characters long, or setSpan throws.
        highlightedText.setSpan(new ForegroundColorSpan
                (ApplicationHolder.appContext.getResources().getColor(R.color.loginregister_service_term)), 12, charText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The disclaimer page reads this "channel" argument.
                getController().putStringArgument("channel", getChannel());
                // Opens the disclaimer destination through the controller after the channel
                // argument has been stored.
                getController().openDestination(BaseFlow.Destination.LOGIN_DISCLAIMER, false, null);
                Analytics.trackEvent(LoginFragment.this.getSourceName(), "agreement", null);
            }
        }, 12, charText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        instructionText.setText(highlightedText);
        // Without LinkMovementMethod the ClickableSpan never receives taps. The transparent
        // highlight stops the tapped range from staying tinted.
        instructionText.setHighlightColor(Color.TRANSPARENT);
        instructionText.setMovementMethod(LinkMovementMethod.getInstance());

        // Looked up after the verification-code watcher was attached. That watcher only runs on
        // text changes, which happen after this assignment.
        this.confirmButton = (Button) view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                // Checked again here because the confirm button's enabled state follows only the
                // code field, not the mobile number.
                if (StringUtil.isBlank(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                    showError(ApplicationHolder.appContext.getString(R.string.loginregister_mobile_err));
                } else {
                    onConfirm();
                }
            }
        });
        confirmButton.setEnabled(false);

        // The dialog reports back through onResult and onCancel of this fragment.
        photoCodeDialog = new ImageCodeDialog(getActivity(), this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only inside LoginRegisterActivity, the title moves below the status bar: padding and
        // height both grow by the status height. For example, a 48px title with a 24px status
        // height becomes 72px, with its content starting at 24px. The cast assumes that activity
        // is a BaseActivity.
        if (getActivity() instanceof LoginRegisterActivity) {
            int statusHeight = ((BaseActivity) getActivity()).getStatusBarTint().getConfig().getStatusBarHeight();
            View titleView = view.findViewById(R.id.topbar_title);
            titleView.setPadding(0, statusHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            int originHeight = titleView.getLayoutParams().height;
            layoutParams.height = originHeight + statusHeight;
        }
    }

    // layout of the concrete login page
    protected abstract int getLayoutId();

    /**
     * Called only after the confirm click has accepted the mobile number.
     */
    protected abstract void onConfirm();


    /**
     * Sends the verification code request, and the reply is handled as a VerifyCodeInfo in
     * onConfigLoaded. A blank code is treated like null.
     */
    private void requestVerifyCode(String mobile, String code) {
        MobileLoginRequest request;
        if (StringUtil.isBlank(code)) {
            request = new MobileLoginRequest(mobile);
        } else {
            request = new MobileLoginRequest(mobile, code);
        }
        RequestEnvelope<MobileLoginRequest> requestSignedRequest = new RequestEnvelope<>(request);
        // Sent with the application context and this fragment as callback. The reply goes to
        // onConfigResult, or to onConfigError on failure.
        new NetworkRequest<>(ApplicationHolder.appContext, this).send(ApiConstants.RequestType.USER_CREATE_VALIDATE_CODE,
                requestSignedRequest, getController().getPageData());
        // Shown after sending. It is dismissed in onConfigResult for any VerifyCodeInfo reply, or
        // in onConfigError.
        getController().showDefaultLoading();
    }


    /**
     * The dialog reports the pressed button as a view id in item.viewId and the typed code in
     * item.value, which must be a String. The number is read from the input again at this moment,
     * so edits made since then count.
     */
    @Override
    public final void onResult(DateRangeEvent item) {
        String phoneNumber = mobileInput.getText().toString();
        switch (item.viewId) {
            case R.id.ok:
                String imageCode = (String) item.value;
                requestVerifyCode(phoneNumber, imageCode);
                break;
            // Repeats the request without an image code. Any image in the reply replaces the one
            // in the dialog.
            case R.id.refresh_img:
                requestVerifyCode(phoneNumber, null);
                break;

            // Other view ids from the dialog send nothing.
            default:
                break;
        }
    }

    /**
     * Closing the image-code dialog changes nothing. The method is final, so subclasses cannot add
     * behaviour.
     */
    @Override
    public final void onDismiss() {
    }

    /**
     * Sets the text before making the view visible, so a repeated call replaces the earlier
     * message.
     */
    protected final void showError(String message) {
        if (errorArea != null) {
            errorArea.setText(message);
            errorArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the old text in place, and the next showError overwrites it.
     */
    protected final void hideError() {
        if (errorArea != null) {
            errorArea.setVisibility(View.GONE);
        }
    }

    /**
     * 重新初始化 config 信息
     */
    static void resetSession() {
        // Used by the skip button to reload the config.
        ConfigManager.getInstance().initConfig();
    }

    /**
     * 保存登录结果，返回上一页或跳转到 MainActivity
     */
    protected final void saveLoginResult(WxAuthResponse result) {
        // Order matters: the account and unread counts are stored and the config reloaded before
        // the activity finishes. sortOrder must not be null.
        AccountManager.getInstance().updateAccount(result.account);
        // The config from the login reply is applied first, so initConfig below starts from the
        // logged-in state.
        ConfigManager.getInstance().onConfigResult(result.config);
        // Marks the first start through AppUtil before the config is reloaded and the flow
        // finishes.
        AppUtil.markFirstStart();
        // 重新初始化 config 信息
        ConfigManager.getInstance().initConfig();

        // When backFromHome is set, the caller gets RESULT_OK; otherwise MainActivity is started.
        // The activity finishes in both cases.
        ((LoginFlowController) getController()).finishFlow(Activity.RESULT_OK);
    }

    /**
     * Handles only VerifyCodeInfo replies. Subclasses call this first and then handle their own
     * reply types.
     */
    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        if (response instanceof VerifyCodeInfo) {
            VerifyCodeInfo data = (VerifyCodeInfo) response;
            // Code 0 is the only success path. isNew is stored under is_invitationcode_area_show
            // in the controller's arguments.
            if (data.code == 0) {
                getController().putBooleanArgument("is_invitationcode_area_show", data.isNew);
                Toast.makeText(ApplicationHolder.appContext, "验证码已发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
                hideError();
                // 开始重新发送的倒计时
                resendButton.finishText = resendButton.getText().toString();
                // The label is saved before the countdown replaces it. Cancelling first makes a
                // running countdown restart from its full length.
                resendButton.setEnabled(false);
                resendButton.timer.cancel();
                resendButton.timer.start();
                // A successful send closes the image dialog if it is open.
                if (photoCodeDialog.isShowing()) {
                    photoCodeDialog.dismiss();
                }
            } else {
                // Any image in a failed reply replaces the dialog's image, even when the dialog is
                // not shown.
                if (data.verifyCodeImage != null) {
                    Bitmap codeImage = data.verifyCodeImage;
                    if (codeImage != null) {
                        photoCodeDialog.validationImage.setBackgroundDrawable(new BitmapDrawable(codeImage));
                    }
                    // Only code 20040 opens the dialog, and only when it is not already showing.
                    // The event is logged only on opening.
                    if (data.code == 20040) {
                        if (!photoCodeDialog.isShowing()) {
                            photoCodeDialog.show();
                            Analytics.trackEvent("login", "photo_code", null);
                        }
                    }
                }
                // Codes 20040 and 20039 report by toast and clear the inline error. Every other
                // failure code shows its message inline.
                if (data.code == 20040 || data.code == 20039) {
                    hideError();
                    Toast.makeText(getActivity(), data.message, Toast.LENGTH_SHORT).show();
                }else {
                    showError(data.message);
                }

            }
            // Loading ends for every VerifyCodeInfo reply, success or not.
            getController().dismissLoading();
        }
    }

    /**
     * A failure of any request type shows its message inline and ends loading. The method is
     * final, so subclasses get no separate error path.
     */
    @Override
    public final void onConfigError(ApiConstants.RequestType type, String message) {
        // Runs the superclass handling first, then shows the message in errorArea if the layout
        // has one, and ends loading whatever the request type.
        super.onConfigError(type, message);
        ApiConstants.RequestType validateCodeType = ApiConstants.RequestType.USER_CREATE_VALIDATE_CODE;
        showError(message);
        getController().dismissLoading();
    }
}
