/*
 * Drives the login flow's four page states, which are created once in initFragments and reused
 * whenever selectScreen picks one by its Screen value. navigateTo selects the state, attaches its
 * fragment only when not resuming, notifies the state, and then passes the host's
 * getStatusBarColor() result to attachFragment. The back key is offered to the base controller
 * first. Only when the base declines does this class decide, from backFromHome and the intent
 * extra "show_back_btn", whether to close the activity through the throttled finishWithResult.
 */
package com.rentenor.ticket.activity.fragment;

import android.content.Intent;
import android.view.KeyEvent;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.StartupActivity;
import com.rentenor.ticket.activity.back.ShortcutBackHandler;
import com.rentenor.ticket.activity.login.mode.LoginRegisterFinish;
import com.rentenor.ticket.activity.login.mode.MobileLogin;
import com.rentenor.ticket.activity.login.mode.WeixinLogin;
import com.rentenor.ticket.track.Analytics;

public final class LoginNavigationController extends
        NavigationController {
    /**
     * These fields are assigned by initFragments while the base constructor runs. They carry no
     * initializer, because an initializer would run afterwards and reset them to null.
     */
    private LoginRegisterFinish loginMobileFragment;
    private WeixinLogin disclaimerFragment;
    private MobileLogin weixinBindFragment;
    private ShortcutBackHandler brandWebviewFragment;

    public boolean backFromHome;
    public boolean backToMain;

    public LoginNavigationController(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initFragments() {
        loginMobileFragment = new LoginRegisterFinish(this, Screen.LOGIN_MOBILE);
        disclaimerFragment = new WeixinLogin(this, Screen.LOGIN_DISCLAIMER);
        weixinBindFragment = new MobileLogin(this, Screen.WEIXIN_BIND);
        brandWebviewFragment = new ShortcutBackHandler(this, Screen.BRAND_WEBVIEW);
    }

    @Override
    protected boolean isLoginScreen() {
        // Returns true for every state except LoginRegisterFinish. The base onKeyDown therefore
        // consumes back on the other three screens, and this class's own back handling runs only
        // on the LOGIN_MOBILE state.
        return !(state instanceof LoginRegisterFinish);
    }
    @Override
    public void navigateTo(Screen screen, boolean resumeFragment, PageState preState) {
        selectScreen(screen);
        // When resuming, attach is skipped; routeToScreen always passes true, so a route never
        // re-adds the fragment here.
        if (!resumeFragment) {
            state.attach();
        }
        state.onRouteFinished(resumeFragment, null);
        attachFragment(hostActivity.getStatusBarColor());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }

        // Back reaches this point only when the base declined, that is, on LoginRegisterFinish.
        // Example: with backFromHome true, finishWithResult(-2) sets result -2 and finishes;
        // otherwise an intent with show_back_btn true leads to finishWithResult(0), which restarts
        // at StartupActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (hostActivity.getIntent() == null) {
                return false;
            } else if (backFromHome) {
                finishWithResult(-2);
            } else if (hostActivity.getIntent().getBooleanExtra("show_back_btn", false)) {
                finishWithResult(0);
            } else {
                return false;
            }
            // The key is reported as handled even when the throttle in finishWithResult drops the
            // call.
            return true;
        }

        // Every key other than back is reported as handled.
        return true;
    }


    @Override
    protected boolean canPopBack() {
        // Back on the WEIXIN_BIND state (MobileLogin) is consumed by the base without any route
        // being taken.
        return !(state instanceof MobileLogin);
    }

    @Override
    public void selectScreen(Screen screen) {
        // A screen outside these four leaves state unchanged.
        switch (screen) {
            case LOGIN_MOBILE:
                state = loginMobileFragment;
                break;
            case LOGIN_DISCLAIMER:
                state = disclaimerFragment;
                break;
            case WEIXIN_BIND:
                state = weixinBindFragment;
                break;
            case BRAND_WEBVIEW:
                state = brandWebviewFragment;
                break;
        }
    }


    public final void finishWithResult(final int requestCode) {
        // This check shares lastNavigationTime with the base's throttled launches, so any of them
        // within the last 3000 ms blocks this call. The analytics event fires only when the call
        // passes.
        if ((System.currentTimeMillis() - lastNavigationTime) > 3000) {
            lastNavigationTime = System.currentTimeMillis();
            // A code of -1 finishes now and opens MainActivity 500 ms later through the base
            // handler. A code of 0 finishes and opens StartupActivity. Any other code becomes the
            // activity result before finishing.
            if (requestCode == -1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(hostActivity, MainActivity.class);
                        intent.putExtra("EXTRA_SHOW_PROGRESS_ONCREATE", true);
                        hostActivity.setResult(requestCode);
                        hostActivity.startActivity(intent);

                    }
                }, 500);
                hostActivity.finish();
            } else if (requestCode == 0) {
                Intent intent = new Intent(hostActivity, StartupActivity.class);
                hostActivity.finish();
                hostActivity.startActivity(intent);
            } else {
                hostActivity.setResult(requestCode);
                hostActivity.finish();
            }
            Analytics.trackEvent("login", "login_back", null);
        }
    }

}
