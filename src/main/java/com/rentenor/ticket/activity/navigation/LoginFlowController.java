/*
 * Runs the login screens as a flow: there is one step object per login destination, the inherited
 * router points at the current one, and finishFlow ends the activity with a result. Back presses
 * reach cancelOnBack and the show_back_btn extra only when the inherited handler declines them.
 */
package com.rentenor.ticket.activity.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.StartupActivity;
import com.rentenor.ticket.activity.back.WebviewBackHandler;
import com.rentenor.ticket.activity.navigation.loginstep.DisclaimerStep;
import com.rentenor.ticket.activity.loginstep.MobileLoginStep;
import com.rentenor.ticket.activity.navigation.loginstep.WeixinBindStep;
import com.rentenor.ticket.track.Analytics;

public final class LoginFlowController extends BaseFlow {
    /** 返回键以结果码 -2 结束登录流程 */
    public boolean cancelOnBack;

    public boolean keepOpen;
    private MobileLoginStep loginMobileStep;
    private DisclaimerStep disclaimerStep;
    private WeixinBindStep weixinBindStep;
    private WebviewBackHandler brandWebviewStep;

    public LoginFlowController(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected final void initState() {
        // Steps are built once and onNavigate only repoints router, so each visit reuses the same
        // step instance.
        loginMobileStep = new MobileLoginStep(this, Destination.LOGIN_MOBILE);
        disclaimerStep = new DisclaimerStep(this, Destination.LOGIN_DISCLAIMER);
        weixinBindStep = new WeixinBindStep(this, Destination.WEIXIN_BIND);
        brandWebviewStep = new WebviewBackHandler(this, Destination.BRAND_WEBVIEW);
    }

    @Override
    protected final boolean allowBack() {
        // False only while the mobile login step is current.
        return !(router instanceof MobileLoginStep);
    }

    @Override
    protected final boolean canHandleBack() {
        // False only while the Weixin binding step is current.
        return !(router instanceof WeixinBindStep);
    }

    public final void finishFlow(final int resultCode) {
        // Calls within 3000 ms of lastNavTime are dropped whole; for example, a second call 1 s
        // after the first sets no result and logs nothing.
        if (System.currentTimeMillis() - lastNavTime > 3000) {
            lastNavTime = System.currentTimeMillis();
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode);
                postDelayed2(new Runnable() {
                    @Override
                    public final void run() {
                        final Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("EXTRA_SHOW_PROGRESS_ONCREATE", true);
                        activity.startActivity(intent);
                    }
                }, 500L);
                // The result is set before the activity finishes now; the MainActivity start runs
                // 500 ms later from the posted runnable.
                activity.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel sets no result and replaces this activity with StartupActivity.
                final Intent intent = new Intent(activity, StartupActivity.class);
                activity.finish();
                activity.startActivity(intent);
            } else {
                // Other codes, such as -2 from a back press with cancelOnBack, go to the caller
                // unchanged.
                activity.setResult(resultCode);
                activity.finish();
            }
            // Logged whichever branch ran, once the debounce lets the call through.
            Analytics.trackEvent("login", "login_back", null);
        }
    }

    @Override
    public final void onNavigate(Destination destination) {
        // A destination outside these four leaves router on its previous step.
        switch (destination) {
            case LOGIN_MOBILE:
                router = loginMobileStep;
                break;
            case LOGIN_DISCLAIMER:
                router = disclaimerStep;
                break;
            case WEIXIN_BIND:
                router = weixinBindStep;
                break;
            case BRAND_WEBVIEW:
                router = brandWebviewStep;
                break;
        }
    }

    @Override
    public final void openDestination(Destination destination, boolean forward, PageRouter pageRouter) {
        onNavigate(destination);
        if (!forward) {
            // Only backward moves re-route the step's current page before the event is posted.
            router.routeCurrent();
        }
        router.postRouteEvent(forward, null);
        // router is then re-synced to the activity's current destination, which need not be the
        // one just opened.
        onNavigate(activity.getCurrentDestination());
    }

    @Override
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only an unhandled back key-down reaches this block; every other path keeps result true,
        // reporting the key as consumed.
        if (!super.handleKeyDown(keyCode, event) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (activity.getIntent() == null) {
                return false;
            }
            // cancelOnBack takes precedence: the flow ends with -2 and the extra is not read.
            if (cancelOnBack) {
                finishFlow(-2);
            } else {
                final boolean booleanExtra = activity.getIntent().getBooleanExtra("show_back_btn", false);
                // With neither option set, false reports the key as not handled here.
                if (!booleanExtra) {
                    result = false;
                } else {
                    finishFlow(Activity.RESULT_CANCELED);
                }
            }
        }
        return result;
    }
}
