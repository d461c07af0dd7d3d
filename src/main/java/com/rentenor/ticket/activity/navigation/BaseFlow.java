/*
 * Coordinates page navigation for one hosting BaseActivity. A subclass sets its state in initState
 * during construction and opens pages through openDestination, which leaves a current PageRouter
 * in router; most final helpers hand routing, page arguments, request cancellation and the title
 * to that router. Arguments for the next page are gathered in one shared Bundle by the
 * put*Argument methods, handed to the next fragment added without arguments of its own, and then
 * cleared. It also starts other activities behind tap-interval guards, drives the activity's
 * loading and progress dialogs, hides the keyboard and tints the status bar.
 */
package com.rentenor.ticket.activity.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.StartupActivity;
import com.rentenor.ticket.activity.dialog.OfficialNavDialog;
import com.rentenor.ticket.activity.back.DefaultBackHandler;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFlow {
    protected BaseActivity activity;

    /**
     * The chosen tab, written by setStartState and onNavigate(PageType); setStartState maps it to
     * the start Destination that opens.
     */
    protected NavigationController.PageType startState;

    /**
     * Current page router. Most final helpers below use it without a null check, so a subclass
     * must set it (normally in openDestination) before they run.
     */
    protected PageRouter router;

    public Handler handler;

    /**
     * Tap-interval timestamps in milliseconds: lastWeixinTime guards startWeixinBind (3000 ms) and
     * lastMainTime guards startMainActivity (500 ms). Starting at 0 lets the first call always
     * pass.
     */
    private long lastWeixinTime = 0;
    private long lastDialogTime = 0;
    private long lastMainTime = 0;

    protected boolean inFlow;

    /**
     * Pending arguments for the next page. The put*Argument methods fill it, addFragment hands it
     * on and clears it, and PageRouter.restore reads and clears it.
     */
    protected Bundle arguments;

    public BaseFlow(BaseActivity activity) {
        this.activity = activity;
        // initState runs before handler is assigned on the next line, so an override that posts to
        // handler would find it null.
        initState();
        // The no-argument Handler binds to the constructing thread's Looper, so posted work runs
        // on that thread (the UI thread when built by the activity).
        handler = new Handler();
    }

    protected abstract void initState();

    /**
     * handleKeyDown takes the back key only when this returns true; otherwise the activity handles
     * it.
     */
    protected abstract boolean canHandleBack();

    /**
     * Returning false still swallows the back key (handleKeyDown reports it handled) but skips
     * routing.
     */
    protected boolean allowBack() {
        return true;
    }
    
    public void onNavigate(Destination page) {}

    /** A tab was chosen: it becomes the start state that back and restore go by. */
    public void onNavigate(NavigationController.PageType page) {
        startState = page;
    }
    
    public void onNavigateWithHost(Destination page, BaseFragment host) {}
    
    /**
     * onNavigate lets the subclass pick the router first. The root fragment is loaded only on a
     * fresh start: with a non-null savedState the restored fragment stays in place. Then the route
     * event is posted and the status bar is tinted.
     */
    public final void enterDestination(Destination page, Bundle savedState) 
    {
        onNavigate(page);
        if(savedState == null) {
            activity.loadRootFragment(R.id.fragment_container, router.getDestination());
        }
        router.postRouteEvent(false, null);
        checkPermission(activity.getStatusBarColor());
    }

    public final Bundle getPageArguments() {
        return router.getArguments();
    }

    /**
     * Maps a tab to its start Destination, opened without the back stack; HOMEPAGE opens the
     * web-view home when the ver3Switch config flag is on. onRouteStart is called on whichever
     * router the open left current. A PageType outside the cases opens nothing, and a null state
     * throws from the enum switch.
     */
    public void setStartState(NavigationController.PageType state) {
        startState = state;
        new StringBuilder("setStartState call :").append(state);
        switch (startState) {
        case HOMEPAGE:
            if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
            	openDestination(Destination.START_HOMEPAGE_WEBVIEW, false, null);
            } else {
            	openDestination(Destination.START_HOMEPAGE, false, null);
            }
            break;
        case DISCOVER_OR_V3SPECIAL:
            openDestination(Destination.START_DISCOVER, false, null);
            break;
        case HUNT:
            openDestination(Destination.START_HUNT, false, null);
            break;
        case TODAY_SPECIAL:
        	openDestination(Destination.START_TODAY_SPECIAL, false, null);
        	break;
        case MY:
            openDestination(Destination.START_MY, false, null);
            break;
        }
        router.onRouteStart();
    }

    /**
     * Runs runnable after delayMillis on the flow's Handler thread.
     */
    public final void postDelayed2(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * The page just opened shows the icon at iconUrl as its top bar's right button, and a tap on it
     * runs action. The page's views exist after the open has run, so this waits for the main loop.
     */
    public final void setReturnAction(final String iconUrl, final View.OnClickListener action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (router != null && router.destination != null && router.destination.topBar != null
                        && iconUrl != null) {
                    router.destination.topBar.setFresoUri(iconUrl);
                    router.destination.topBar.setRightBtnLinstener(action);
                }
            }
        });
    }

    public final NavigationController.PageType getStartState() {
        return startState;
    }

    public abstract void openDestination(Destination page,
            boolean addToBackStack, PageRouter router);

    /**
     * Synchronized on the flow. An already-added fragment is left untouched. Pending arguments go
     * only to a fragment whose own arguments are null or empty, so arguments the caller set win.
     * Web fragments get an adjust-resize keyboard mode, all others adjust-pan, and both keep it
     * hidden.
     */
    public final synchronized void addFragment(me.b.a.e_2 fragment) {
        if (!fragment.isAdded()) {
            if (arguments != null && (fragment.getArguments() == null || fragment.getArguments().size() == 0)) {
                fragment.setArguments(arguments);
            }

            me.b.a.d_2 supportActivity = activity;
            supportActivity.h.a(supportActivity.getSupportFragmentManager(),
                    supportActivity.h.a(supportActivity.getSupportFragmentManager()), fragment, 0, 0, 0);
        	// Cleared after every add, even when the fragment kept its own arguments, so old
        	// values never reach a later page.
        	arguments = null;
        	if(fragment instanceof BaseWebFragment) {
        		 activity.getWindow().setSoftInputMode(
        	                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        	}else {
        		activity.getWindow().setSoftInputMode(
        				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        	}
        }
    }

    /**
     * Same mode choice as addFragment, for a fragment already shown; route(true) calls it. The
     * keyboard is hidden first.
     */
    public final synchronized void setFragmentSoftInput(Fragment fragment) {
    	hideSoftInput();
    	if(fragment instanceof BaseWebFragment)
        {
       		 activity.getWindow().setSoftInputMode(
       	                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       	}else {
       		activity.getWindow().setSoftInputMode(
       				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       	}
    }
    
    public final void routeForward() {
    	router.route(true);
    }

    public final void routeBack() {
    	router.route(false);
	}

    /**
     * Only KEYCODE_BACK is considered. When canHandleBack holds, the current router's route(true)
     * runs (if allowBack) and the key counts as handled; every other key returns false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canHandleBack()) {
            if (allowBack()) {
            	routeForward();
            }
            handled = true;
        }
        return handled;
    }

    public final void showDefaultLoading() {
        showLoading("");
    }

    public final void showLoading(String msg) {
        if (activity != null) {
            activity.showProgress(msg);
        }
    }

    public final void showMessage(String msg) {
        if (activity != null) {
            activity.showProgressAndMessage(msg);
        }
    }

    public final void dismissLoading() {
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    /**
     * Message and hint are reset only when the dialog was showing, so its next show starts blank.
     */
    public final void dismissDialog() {
        if (activity != null) {
            BaseActivity host = activity;
            if (host.loadingDialog.isShowing()) {
                host.loadingDialog.dismiss();
                host.loadingDialog.setLoadingMessage("");
                host.loadingDialog.setExtraHint("");
            }
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view holds focus;
     * nothing is done when the input method is inactive.
     */
    public final void hideSoftInput() {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Each put*Argument creates the bundle on first use; a second put with the same key overwrites
     * the first.
     */
    public final void putBooleanArgument(String key, boolean b) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean(key, b);
    }

    public final void putStringArgument(String key, String s) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(key, s);
    }

    public final void putIntArgument(String key, int b) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt(key, b);
    }

    public final void putSerializableArgument(String key, Serializable s) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        // A null value is skipped, so an earlier value stored under key stays.
        if (s != null) {
            arguments.putSerializable(key, s);
        }
    }

    public final void putIntegerListArgument(String key, ArrayList<Integer> integers) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putIntegerArrayList(key, integers);
    }

    /**
     * The router's lock is the tag its network requests are cancelled by in loadData.
     */
    public final Object getPageData() {
        return router.getLock();
    }

    /**
     * Cancels the pending network requests tagged with the current router's lock, unless that
     * router is a DefaultBackHandler. PageRouter.route calls this first.
     */
    public final void loadData()
    {
    	if(!(router instanceof DefaultBackHandler))
    	{
    		NetworkRequest.cancelRequests(router.getLock());
    	}
    }

    /**
     * Shared by startStartupActivity, startLoginForResult and startLoginPage, so one of them
     * blocks the others for 500 ms.
     */
    protected long lastNavTime = 0;

    public final void startStartupActivity() {
		// Example: a call at t=1000 ms sets lastNavTime; a call at t=1400 (interval 400) is
		// ignored; one at t=1600 (interval 600) goes through.
		long interval = System.currentTimeMillis() - lastNavTime;
		if (interval > 500L) {
			lastNavTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, StartupActivity.class);
            activity.startActivity(intent);
            // The current activity finishes, so startup replaces it instead of stacking above it.
            activity.finish();
        }
    }

	/**
	 * Starts the login activity with request code 1, resumable, with its skip button hidden and a
	 * back button shown; the same extras startLoginPage uses.
	 */
	public final void startLoginForResult() {
		long interval = System.currentTimeMillis() - lastNavTime;
		if (interval > 500L) {
			lastNavTime = System.currentTimeMillis();
			Intent i = new Intent(activity,
					LoginRegisterActivity.class);
			i.putExtra("login_resumable", true);
			i.putExtra("login_hide_skip", true);
			i.putExtra("show_back_btn", true);
			activity.startActivityForResult(i, 1);
		}
	}

	/**
	 * Has its own timestamp, so a recent login or startup launch does not block it. The current
	 * activity finishes and MainActivity starts with a fixed key_uri extra.
	 */
	public final void startMainActivity() {
		long interval = System.currentTimeMillis() - lastMainTime;
		if (interval <= 500L) {
			return;
		}
		lastMainTime = System.currentTimeMillis();
        activity.finish();
        String uri = "dwf://homebottomtab?index=0";
        Intent i = null;
        i = new Intent(activity, MainActivity.class);
        i.putExtra("key_uri", uri);
        activity.startActivity(i);
    }

	public void onEnter() {}

    public void onLeave() {}

    public final void startLoginPage() {
        long interval = System.currentTimeMillis() - lastNavTime;
        if (interval > 500L) {
            lastNavTime = System.currentTimeMillis();
            Intent i = new Intent(activity,
                    LoginRegisterActivity.class);
            i.putExtra("login_resumable", true);
            i.putExtra("login_hide_skip", true);
            i.putExtra("show_back_btn", true);
            activity.startActivityForResult(i, 1);
        }
    }

    public void onResultReceived(int request, int result) {}

    /**
     * Tints only when the current router started at type, so a page that is not current cannot
     * recolor the status bar.
     */
    public final void checkPermissionIfCurrent(int color, Destination type) {
    	if(router.getStartState() == type) {
    		checkPermission(color);
    	}
    }

	/**
	 * Sets the tint color, then applies the first matching device check's AppUtil status bar
	 * helper; on other devices only API 23 and later get applyStatusBarStyle.
	 */
	public final void checkPermission(int color) {
		activity.getStatusBarTint().setTintColor(color);

		if (AppUtil.isFlyme()) {
            AppUtil.setMeizuStatusBarDark((Activity)activity, color);

        } else if (AppUtil.isMeizu()) {
            AppUtil.setMiuiStatusBarDark(activity, color);

        } else if (Build.VERSION.SDK_INT >= 23) {
            AppUtil.applyStatusBarStyle(activity, color);
        }
	}

	public final String getCurrentTitle(){
		// Empty when no page is set; noticeFrom itself may still be null.
		return router.getDestination() != null ? router.getDestination().noticeFrom : "";
	}

	/**
	 * Does nothing while the dialog is showing, so a second call keeps the first image and close
	 * listener. A blank url shows the placeholder drawable, otherwise ImageLoader loads the url.
	 * The dialog cannot be cancelled until setProgressCancelable runs.
	 */
	public final void showProgressDialog(String url, View.OnClickListener clickListener) {
		BaseActivity host = activity;
		if (!host.progressDialog.isShowing()) {
			OfficialNavDialog dialog = host.progressDialog;
			if (StringUtil.isBlank(url)) {
				dialog.flightCompanyImage.setImageResource(R.drawable.official_company_placeholder);
			} else {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, dialog.flightCompanyImage);
			}
			host.progressDialog.setCancelable(false);
			host.progressDialog.setCanceledOnTouchOutside(false);
			host.progressDialog.closeListener = clickListener;
			// Replaces any earlier dismiss listener with one that does nothing.
			host.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
				}
			});
			host.progressDialog.show();
			if (!"release".equalsIgnoreCase("release") && !"shuangfeiRelease".equalsIgnoreCase("release")) {
				Toast.makeText(host, "\u6b64loading\u572830\u79d2\u53ef\u4ee5\u6309\u8fd4\u56de\u952e\u5173\u95ed", 0)
						.show();
			}
		}
	}

	/**
	 * Clears the dismiss listener only when the dialog was showing.
	 */
	public final void dismissProgressDialog() {
		BaseActivity host = activity;
		if (host.progressDialog.isShowing()) {
			host.progressDialog.dismiss();
			host.progressDialog.setOnDismissListener(null);
		}
	}

	/**
	 * Lets back and outside touches close the dialog; showProgressDialog turns this off again on
	 * its next show.
	 */
	public final void setProgressCancelable() {
		BaseActivity host = activity;
		host.progressDialog.setCancelable(true);
		host.progressDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * A 3000 ms guard; starts the login activity with request code 1, passing the WEIXIN_BIND
	 * constant as the start_state extra (enums are Serializable).
	 */
	public final void startWeixinBind() {
        long interval = System.currentTimeMillis() - lastWeixinTime;
        if (interval > 3000L) {
        	lastWeixinTime = System.currentTimeMillis();
            Intent i = new Intent(activity,
                    LoginRegisterActivity.class);
            i.putExtra("start_state", BaseFlow.Destination.WEIXIN_BIND);
            i.putExtra("login_resumable", true);
            activity.startActivityForResult(i, 1);
        }
    }
	
	public final void setInFlow(boolean inFlow)
	{
		this.inFlow = inFlow;
	}

	/**
	 * Pages a flow can open. setStartState opens the START_ constants as tab roots, and each
	 * PageRouter keeps the one it starts at.
	 */
	public enum Destination {
		ABOUT, COUPON_LIST, EDIT_PASSENGER, HELP, MESSAGE, LIST_PASSENGER, ORDER_DETAIL, ORDER_MODIFY, SHARE, SUBMIT_ORDER_ONE_YUAN, SUBMIT_ORDER_ONE_KEY, SUBMIT_ORDER_MODIFY, TRANSACTION_LIST, START_HOMEPAGE, ORDER_LIST, START_HUNT, START_MY, LOGIN_MOBILE, LOGIN_VERIFICATION_CODE, COUPON_INSTRUCTION, LOGIN_DISCLAIMER, BANNER_URL_NAVIGATION, REAL_TIME_ORDER_DETAIL, REAL_TIME_PAUSE_HUNTING, REAL_TIME_PAY, START_DISCOVER, HUNT_STEP_ONE, HUNT_SEARCH_RESULT, HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, HUNT_DETAIL, INVITE, ORDER_INSURANCE, ORDER_ONE_YUAN_MONITOR, ORDER_ONE_KEY_MONITOR, SUBMIT_ORDER_SWITCH_ONE_YUAN, HUNT_SEARCH_RESULT_HIGH_BUDGET, FEEDBACK_LIST, CITY_INTRO, ORDER_MORE_SPECIAL_DEAL, ORDER_INSTRUCTION, ORDER_INSURANCE_DETAIL, ORDERING_SHARE, COUPON_AD, SPECIAL_OFF_INSTRUCTION, HUNT_ORDER_SUBMITTED, REALTIME_ORDER_SUBMITTED, SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, REALTIME_ONE_YUAN_MATCH_DETAIL, START_TODAY_SPECIAL, WEIXIN_BIND,
		CHOOSE_COUPON, OFFICIAL_REALTIME_ORDER_DETAIL, OFFICIAL_INJECT_JS_WEBVIEW, WEBVIEW_ORDER_DETAIL, BRAND_WEBVIEW, POPUP_FEEDBACK_WEBVIEW, START_HOMEPAGE_WEBVIEW, PAY_SUCCESS_WEBVIEW, CONTACT_INFO
	};
}
