/*
 * Holds the current PageState for a host activity, switches it by Screen through subclass hooks,
 * and commits the state's fragment. Arguments staged by the put* methods are carried into the next
 * attached fragment that has none of its own. The constructor calls initFragments before the
 * Handler exists, so subclasses build their states there and cannot post delayed work from that
 * method. Back presses go to onKeyDown, which asks the current state to route through
 * showBackNavigation, and several launch helpers share a 3000 ms throttle on lastNavigationTime.
 * Loading, keyboard, dialog and status-bar helpers forward to the host BaseActivity.
 */
package com.rentenor.ticket.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.StartupActivity;
import com.rentenor.ticket.activity.dialog.OfficialNavDialog;
import com.rentenor.ticket.activity.back.DefaultBackHandler;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.ApiRequester;

import java.io.Serializable;
import java.util.ArrayList;

import me.a.a.d;
import me.a.a.e;

/**
 * 负责页面状态的切换以及Fragment的提交工作<br/>
 * 通过put*方法设置的参数会在attachFragment时交给未添加且没有参数的Fragment
 */
abstract public class NavigationController {
    /**
     * The active page, set by the subclass's selectScreen. Launch, back handling and the argument,
     * lock and title getters all dereference it, so it must be non-null before they run.
     */
    protected PageState state;
    /**
     * Staged by the put* methods, then consumed and cleared by attachFragment.
     */
    protected Bundle pendingArguments;

    protected boolean started;

    private long unusedTimestampA = 0L;
    private long unusedTimestampB = 0L;
    private long mLastMainNavigationTime = 0L;
    /**
     * Time in milliseconds of the last accepted throttled launch. Because it starts at 0, the
     * first call always passes.
     */
    protected long lastNavigationTime = 0L;

    protected com.rentenor.ticket.activity.BaseActivity hostActivity;

    protected abstract void initFragments();

    /**
     * 更改当前Fragment
     * 
     * 调用此方法会将Fragment压入栈中
     * 
     * @param screen
     *            了解更多请参阅{@link Screen}类
     * @param resumeSameScreen
     *            是否重复加载相同Fragment
     * @param preState
     *            上一个Fragment
     */
    public abstract void navigateTo(Screen screen, boolean resumeSameScreen, PageState preState);

    protected abstract boolean isLoginScreen();

    public void selectScreen(Screen screen) {
    }

    public NavigationController(com.rentenor.ticket.activity.BaseActivity activity) {
        hostActivity = activity;
        // This runs before handler is assigned and before any subclass field initializers, so
        // states created here must not post delayed work.
        initFragments();

        handler = new Handler();
    }

    public void onScreenSwitched(Screen screen, BaseFragment fragment) {
    }

    protected boolean canPopBack() {
        return true;
    }

    /**
     * 当Activity启动时调用，若为第一次启动，则调用此方法
     * 
     * @param screen
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public final void launch(Screen screen, Bundle savedInstanceState) {
        selectScreen(screen);
        // Only a fresh start replaces the container; on recreation the container is left as it is.
        if (savedInstanceState == null) {
            hostActivity.replaceContainer(R.id.fragment_container, state.screenType);
        }
        state.onRouteFinished(false, null);
        attachFragment(hostActivity.getStatusBarColor());
    }

    public final Bundle getFragmentArguments() {
        // Returns the state's own Bundle set through PageState.setArguments, not pendingArguments.
        return state.getArguments();
    }

    public void onResumeHook() {

    }

    /**
     * 导航要打开的fragment
     */
    public void setStartState(MainNavigationController.TabType type) {
        this.startScreen = type;

        new StringBuilder("setStartState call :").append(type);

        // Each tab opens its START_ screen without resuming, and the state that navigateTo leaves
        // selected then receives onHidden.
        switch (type) {
            case HOMEPAGE:
                navigateTo(Screen.START_HOMEPAGE, false, null);
                break;
            case TODAY_SPECIAL:
                navigateTo(Screen.START_TODAY_SPECIAL, false, null);
                break;
            case HUNT:
                navigateTo(Screen.START_HUNT, false, null);
                break;
            case DISCOVER:
                navigateTo(Screen.START_DISCOVER, false, null);
                break;
            case MY:
                navigateTo(Screen.START_MY, false, null);
                break;
        }
        state.onHidden();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // do nothing
    }
    public Handler handler;

    public final void postDelayed(Runnable runnable, long delay) {
        // The handler is the no-argument one created in the constructor, so posted work runs on
        // the looper of the thread that built this controller.
        handler.postDelayed(runnable, delay);
    }

    private MainNavigationController.TabType startScreen;

    public final MainNavigationController.TabType getStartScreen() {
        return startScreen;
    }

    public final synchronized void attachFragment(e fragment) {
        // An object that is already added is skipped entirely, which leaves pendingArguments
        // staged for the next attach.
        if (!fragment.isAdded()) {
            if (pendingArguments != null) {
                // Staged arguments go only to an object with no arguments or an empty set, so its
                // own arguments win. Either way, the staged Bundle is dropped after the commit.
                if (fragment.getArguments() == null || fragment.getArguments().size() == 0) {
                    fragment.setArguments(pendingArguments);
                }
            }

            d activity = hostActivity;
            activity.f_3.a(activity.getSupportFragmentManager(),
                    activity.f_3.a(activity.getSupportFragmentManager()), fragment, 0, 0,
                    0);
            pendingArguments = null;
        }
    }

    public final synchronized void dismissDialogs() {
        hostActivity.dismissAllDialogs();
    }

    public final void showBackNavigation() {
        // Routes the current state with resumeSameScreen true, which also dismisses dialogs;
        // hideBackNavigation passes false and keeps them open.
        state.routeToScreen(true);
    }

    public final void hideBackNavigation() {
        state.routeToScreen(false);
    }


    public void onPause() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a screen where isLoginScreen holds is always consumed, even when canPopBack
        // forbids routing. The boolean result of routeToScreen is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoginScreen()) {
            if (canPopBack()) {
                showBackNavigation();

            }
            return true;
        }
        return false;
    }

    public final void showLoadingEmpty() {
        showLoading("");
    }

    public final void showLoading(String msg) {
        if (hostActivity != null)
            hostActivity.showLoading(msg);
    }

    public final void showLoadingMessage(String msg) {
        if (hostActivity != null)
            hostActivity.showLoadingMessage(msg);
    }

    public final void showToastCancel() {
        if (hostActivity != null) {
            BaseActivity activity = hostActivity;
            // Only a loadingDialog that is showing is dismissed and has its text and message
            // cleared.
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog.setLoadingText("");
                activity.loadingDialog.setLoadingMessage("");
            }
        }
    }

    public final void dismissLoading() {
        if (hostActivity != null)
            hostActivity.dismissLoading();
    }

    public final void hideKeyboard() {
        View view = hostActivity.getWindow().getDecorView();
        if (view != null) {
            InputMethodManager manager =
                    (InputMethodManager) hostActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for the decor view's window, but only while the input method
            // is active.
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    public final void putBoolean(String key, boolean value) {
        // Each put creates the shared Bundle on first use. A repeated key overwrites the earlier
        // value until attachFragment hands the Bundle over.
        if (pendingArguments == null)
            pendingArguments = new Bundle();
        pendingArguments.putBoolean(key, value);
    }

    public final void putString(String key, String value) {
        if (pendingArguments == null)
            pendingArguments = new Bundle();
        pendingArguments.putString(key, value);
    }

    public final void putInt(String key, int value) {
        if (pendingArguments == null)
            pendingArguments = new Bundle();
        pendingArguments.putInt(key, value);
    }

    public final void putSerializable(String key, Serializable value) {
        if (pendingArguments == null)
            pendingArguments = new Bundle();
        pendingArguments.putSerializable(key, value);
    }

    public final void putIntegerArrayList(String key, ArrayList<Integer> value) {
        if (pendingArguments == null)
            pendingArguments = new Bundle();
        pendingArguments.putIntegerArrayList(key, value);
    }

    public final Object getFragmentData() {
        // The per-state lock object also serves as the tag for that page's network requests.
        return state.getLock();
    }

    public final void checkNetworkAuth() {
        // Cancels requests tagged with the current state's lock before routing, unless the state
        // is a DefaultBackHandler.
        if (!(state instanceof DefaultBackHandler)) {
            ApiRequester.cancelByTag(state.getLock());
        }
    }

    public final void goToStartup() {
        // Example: if a launch is accepted at t=10000 ms, a call at 12500 is ignored and one at
        // 13001 passes. goToLoginForResult, goToLoginForResultThrottled and the login
        // finishWithResult share this clock.
        if ((System.currentTimeMillis() - lastNavigationTime) > 3000) {
            lastNavigationTime = System.currentTimeMillis();
            Intent intent = new Intent(hostActivity, StartupActivity.class);
            hostActivity.startActivity(intent);
            hostActivity.finish();
        }
    }

    public final void goToLoginForResult() {
        if ((System.currentTimeMillis() - lastNavigationTime) > 3000) {
            lastNavigationTime = System.currentTimeMillis();
            Intent intent = new Intent(hostActivity, LoginRegisterActivity.class);
            // Launches the login activity for a result with request code 1, setting three boolean
            // extras that include show_back_btn.
            intent.putExtra("login_resumable", true);
            intent.putExtra("login_hide_skip", true);
            intent.putExtra("show_back_btn", true);
            hostActivity.startActivityForResult(intent,
                    1);
        }
    }

    public final void goToMain() {
        // goToMain keeps its own clock, so a recent login or startup launch does not block it.
        if ((System.currentTimeMillis() - mLastMainNavigationTime) > 3000) {
            mLastMainNavigationTime = System.currentTimeMillis();
            Intent intent = new Intent(hostActivity, MainActivity.class);
            hostActivity.startActivity(intent);
            hostActivity.finish();
        }
    }

    public final void goToLoginForResultThrottled() {
        if ((System.currentTimeMillis() - lastNavigationTime) > 3000) {
            lastNavigationTime = System.currentTimeMillis();
            Intent intent = new Intent(hostActivity, LoginRegisterActivity.class);
            intent.putExtra("login_resumable", true);
            intent.putExtra("login_hide_skip", true);
            intent.putExtra("show_back_btn", true);
            hostActivity.startActivityForResult(intent,
                    1);
        }
    }

    public final String getTitleText() {
        PageState current = state;
        // The title is the current fragment's noticeFrom, or empty when the state has no fragment
        // yet.
        return current.screenType != null ? current.screenType.noticeFrom : "";
    }

    // 官网loading
    public final void showOfficialNavDialog(String url, View.OnClickListener listener) {
        BaseActivity activity = hostActivity;
        // Does nothing while the dialog is already showing, so the first caller's listener stays
        // in place.
        if (!activity.dialog.isShowing()) {
            final OfficialNavDialog officialDialog = activity.dialog;
            // A blank url shows the bundled placeholder logo; otherwise the image loader loads url
            // into logoView.
            if (StringUtil.isBlank(url)) {
                officialDialog.logoView.setImageResource(R.drawable.official_company_placeholder);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, officialDialog.logoView);
            }
            // The dialog starts non-cancelable; enableLoadingCancel can later let back presses and
            // outside taps close it.
            activity.dialog.setCancelable(false);
            activity.dialog.setCanceledOnTouchOutside(false);
            activity.dialog.clickListener = listener;
            // On dismissal, the stored click listener is cleared so that it is not held after the
            // dialog closes.
            activity.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    officialDialog.clickListener = null;
                }
            });
            activity.dialog.show();
            if (!"release".equalsIgnoreCase("release")
                    && !"partnerRelease".equalsIgnoreCase("release")) {
                Toast.makeText(activity, "此loading在30秒可以按返回键关闭", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public final void hideLoadingDialog() {
        BaseActivity activity = hostActivity;
        if (activity.dialog.isShowing()) {
            // Dismissing before removing the listener lets the clearing listener run one last
            // time.
            activity.dialog.dismiss();
            activity.dialog.setOnDismissListener(null);
        }
    }

    public final void enableLoadingCancel() {
        BaseActivity activity = hostActivity;
        activity.dialog.setCancelable(true);
        activity.dialog.setCanceledOnTouchOutside(true);
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setStatusBarDark(int color) {

        hostActivity.getStatusBarManager().setColor(color);

        // The color is always set on the status bar manager. The AppUtil checks then choose at
        // most one extra styling call, and the generic one applies only on API 23 and above.
        if (AppUtil.isFlyme()) {
            AppUtil.setMeizuStatusBarDark(hostActivity, color);
        } else if (AppUtil.isMeizu()) {
            AppUtil.setMiuiStatusBarDark(hostActivity, color);
        } else if (android.os.Build.VERSION.SDK_INT >= 23) {
            AppUtil.applyStatusBarStyle(hostActivity, color);
        }
    }

    /**
     * 仅当当前页面为screen时才设置状态栏颜色
     */
    public final void setStatusBarDarkFor(int defaultDark, Screen screen) {
        // Compares against the current state's Screen, so a page that is no longer current cannot
        // change the bar.
        if (state.getScreen() == screen) {
            setStatusBarDark(defaultDark);
        }
    }

    /**
     * Keys every page state. A subclass's selectScreen maps these values to states, and
     * PageState.routeToScreen maps noticeFrom and channel strings to them.
     */
    public enum Screen {
        ABOUT,
        COUPON_LIST,
        EDIT_PASSENGER,
        HELP,
        MESSAGE,
        LIST_PASSENGER,
        ORDER_DETAIL,
        ORDER_MODIFY,
        SHARE,
        SUBMIT_ORDER_ONE_YUAN,
        SUBMIT_ORDER_ONE_KEY,
        SUBMIT_ORDER_MODIFY,
        TRANSACTION_LIST,
        START_HOMEPAGE,
        ORDER_LIST,
        START_HUNT,
        START_MY,
        LOGIN_MOBILE,
        LOGIN_VERIFICATION_CODE,
        COUPON_INSTRUCTION,
        LOGIN_DISCLAIMER, // 免责协议

        BANNER_URL_NAVIGATION,

        REAL_TIME_ORDER_DETAIL,
        REAL_TIME_PAUSE_HUNTING,
        REAL_TIME_PAY,

        START_DISCOVER, HUNT_STEP_ONE,
        HUNT_SEARCH_RESULT,
        HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND,
        HUNT_DETAIL, INVITE,

        ORDER_INSURANCE,
        ORDER_ONE_YUAN_MONITOR,
        ORDER_ONE_KEY_MONITOR,
        SUBMIT_ORDER_SWITCH_ONE_YUAN, HUNT_SEARCH_RESULT_HIGH_BUDGET, FEEDBACK_LIST, CITY_INTRO,

        ORDER_MORE_SPECIAL_DEAL, // 超值套餐

        ORDER_INSTRUCTION, ORDER_INSURANCE_DETAIL, ORDERING_SHARE,

        COUPON_AD, SPECIAL_OFF_INSTRUCTION, HUNT_ORDER_SUBMITTED,

        REALTIME_ORDER_SUBMITTED, SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED,
        SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, REALTIME_ONE_YUAN_MATCH_DETAIL,

        START_TODAY_SPECIAL,

        WEIXIN_BIND,

        CHOOSE_COUPON,

        OFFICIAL_REALTIME_ORDER_DETAIL, OFFICIAL_INJECT_JS_WEBVIEW,

        WEBVIEW_ORDER_DETAIL,

        BRAND_WEBVIEW;

    }
}
