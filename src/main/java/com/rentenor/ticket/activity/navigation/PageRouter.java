/*
 * Base router for one page: it holds its flow, the page's BaseFragment, the Destination it starts
 * at, its own arguments and a lock that tags its network requests. route cancels the flow's
 * pending requests, sets the keyboard, then reads the page's noticeFrom or, when blank, its
 * message, webview or channel markers, and asks the flow to open the matching Destination on the
 * back stack, returning whether one matched. restore runs when the flow comes back to this page:
 * it pops to or re-adds the page and joins the state the back brings into arguments. Subclasses
 * extend the empty hooks.
 */
package com.rentenor.ticket.activity.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentenor.ticket.activity.back.DefaultBackHandler;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.model.event.Index;
import com.rentenor.ticket.model.status.Marker;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class PageRouter {
    /**
     * route and restore use it through getDestination without a null check, so it must be set
     * before either runs.
     */
    public BaseFragment destination;
    public BaseFlow flow;
    /**
     * A fresh object per router, so cancelling this router's requests leaves other routers'
     * requests running.
     */
    protected Object lock;
    protected BaseFlow.Destination startState;
    protected Bundle arguments;

    public PageRouter(BaseFlow flow, BaseFlow.Destination startState) {
        this.flow = flow;
        this.lock = new Object();
        this.startState = startState;
    }

    public final BaseFlow.Destination getStartState() {
        return startState;
    }

    /**
     * 0 unless a subclass overrides it.
     */
    public int getPageCode()
    {
    	return 0;
    }

    /**
     * Returns true when a case matched and a page opened; an unknown noticeFrom or channel, or a
     * page with none of the markers, returns false and opens nothing. forward only chooses whether
     * the keyboard mode is reset first. Every match opens its page on the back stack.
     */
    public boolean route(boolean forward) {
    	// Requests still pending for this page are cancelled before it is left.
    	flow.loadData();

		if(forward)
		{
			flow.setFragmentSoftInput((Fragment)getDestination());
		}

		// Runs for both directions, so going back also closes the keyboard.
		flow.hideSoftInput();

		// 通过推送的noticeFrom ，判断跳转到具体哪个位置。
		String noticeFrom = getDestination().noticeFrom;
		boolean handled = true;

		// A non-blank noticeFrom takes precedence over every other marker. Several keys share a
		// page: "result" and "forward" both open HUNT_SEARCH_RESULT.
		if (!StringUtil.isBlank(noticeFrom)) {
			switch (getDestination().noticeFrom) {
				case "login":
					flow.openDestination(BaseFlow.Destination.LOGIN_MOBILE, true, null);
					break;
				case "homepage":
					flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
					break;
				case "introduce" :
					// 进入机票城市连接
					flow.openDestination(BaseFlow.Destination.CITY_INTRO, true, null); 
					break;
				case "ticket":
					flow.openDestination(BaseFlow.Destination.START_HUNT, true, null);
					break;
				case "date":
					flow.openDestination(BaseFlow.Destination.HUNT_STEP_ONE, true, null);
					break;
				case "result":
				case "forward":
					flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, true, null);
					break;
				case "setting":
					flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
					break;
				case "passenger":
				case "passengers_list":
					flow.openDestination(BaseFlow.Destination.LIST_PASSENGER, true, null);
					break;
				case "payment_one_key":
					flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_KEY, true, null);
					break;
				case "payment_one_yuan":
					flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_YUAN, true, null);
					break;
				case "switch_one_key_pay":
					flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_KEY, true, null);
					break;
				case "pay_one_yuan":
					flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
					break;
				case "timeout_ordering":
					flow.openDestination(BaseFlow.Destination.REAL_TIME_PAUSE_HUNTING, true, null);
					break;
				case "wait_for_pay":
					flow.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, true, null);
					break;
				case "pay":
					flow.openDestination(BaseFlow.Destination.REAL_TIME_PAY, true, null);
					break;
				case "sale":
					flow.openDestination(BaseFlow.Destination.START_DISCOVER, true, null);
					break;
				case "mine":
					flow.openDestination(BaseFlow.Destination.START_MY, true, null);
					break;
				case "switch_one_key_insurance":
				case "realtime_insurance":
				case "one_yuan_found_insurance":
				case "one_key_insurance":
					// All four insurance keys open the same ORDER_INSURANCE page.
					flow.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
					break;
				case "order_issue_fail":
				case "one_yuan_order_issue_fail":
				case "order_cancel":
				case "order_issue":
				case "ordering":
				case "order_success":
				case "order_timeout":
					// Every order status key lands on ORDER_DETAIL.
					flow.openDestination(BaseFlow.Destination.ORDER_DETAIL, true, null);
					break;
				case "edit":
					flow.openDestination(BaseFlow.Destination.ORDER_MODIFY, true, null);
					break;
				case "share" :
					flow.openDestination(BaseFlow.Destination.SHARE, true, null);
					break;
				case "voucher_list" :
					flow.openDestination(BaseFlow.Destination.COUPON_LIST, true, null);
					break;
				case "message_list" :
					flow.openDestination(BaseFlow.Destination.MESSAGE, true, null);
					break;
				case "all_order_list" :
					flow.openDestination(BaseFlow.Destination.ORDER_LIST, true, null);
					break;
				case "transaction_records_list" :
					flow.openDestination(BaseFlow.Destination.TRANSACTION_LIST, true, null);
					break;
				case "invite" :
					flow.openDestination(BaseFlow.Destination.INVITE, true, null);
					break;
				case "help" :
					flow.openDestination(BaseFlow.Destination.HELP, true, null);
					break;
				case "contact" :
					flow.openDestination(BaseFlow.Destination.FEEDBACK_LIST, true, null);
					break;
				case "about" :
					flow.openDestination(BaseFlow.Destination.ABOUT, true, null);
					break;
				case "more_special" :
					flow.openDestination(BaseFlow.Destination.ORDER_MORE_SPECIAL_DEAL, true, null);
					break;
				case "edit_passenger" :
					flow.openDestination(BaseFlow.Destination.EDIT_PASSENGER, true, null);
					break;

				case "ticket_list" :
					flow.openDestination(BaseFlow.Destination.ORDER_ONE_KEY_MONITOR, true, null);
					break;
				default:
					handled = false;
					break;
			}
		} else {
			// 跳转到我的消息列表
			if (getDestination().isFromMessage()) {
				// The message marker is checked before the webview marker and the channel, so a
				// page that has both markers opens MESSAGE.
				flow.openDestination(BaseFlow.Destination.MESSAGE, true, null);
			} 
			// 跳转到webview页面
			else if (getDestination().isFromWebview()) {
				flow.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, true, null);
			} 
			else if (getDestination().getChannel() != null) {
				switch (getDestination().getChannel()) {
				  case "hunt_search_result" : 
					  flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, true, null); 
				     break;
				  case "hunt_start" : 
					  // The only case that passes this router as the third argument; all others
					  // pass null.
					  flow.openDestination(BaseFlow.Destination.START_HUNT, true, this); 
					 break;
				  case "hunt_detail" : 
					  flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null); 
					 break;
				  case "inject_js_webview" :
					  flow.openDestination(BaseFlow.Destination.OFFICIAL_INJECT_JS_WEBVIEW, true, null);
					  break;
				  case "hunt_search_result_high_budget" : 
						  flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET, true, null);
						  break;
				  case "hunt_search_result_recommend" : 
						  flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, true, null);
						  break;
				  case "orderlist" :
					  flow.openDestination(BaseFlow.Destination.ORDER_LIST, true, null);
					  break;
				  case "mine" : 
						  flow.openDestination(BaseFlow.Destination.START_MY, true, null);
						  break;
				  case "introduce" :
					  //进入介绍城市
					  flow.openDestination(BaseFlow.Destination.CITY_INTRO, true, null);
					  break;
				  case "homepage" :
					  // Chosen by AppUtil.getSessionInfo().enable, while setStartState chooses the
					  // home page by the ConfigManager ver3Switch flag.
					  if (AppUtil.getSessionInfo().enable) {
						  flow.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
					  } else {
					      flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
					  }
					  break;
				  case "hunt_step_one" :
					  flow.openDestination(BaseFlow.Destination.HUNT_STEP_ONE, true, null);
					  break;
				  case "wait_for_pay" :
					  flow.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, true, null); 
						 break;
				  case "paySuccessWebview" :
					  flow.openDestination(BaseFlow.Destination.PAY_SUCCESS_WEBVIEW, true, null); 
						 break;
				  case "couponSelect":
					  flow.openDestination(BaseFlow.Destination.CHOOSE_COUPON, true, null); 
						 break;
				  default:
					  handled = false;
					  break;
				}
			} else {
				handled = false;
			}
		}
    	return handled;
    }
    
    /**
     * Goes back to this router's page (isBack, or a tab root): the state put on the flow for it
     * becomes this router's arguments, and the pages started above the page are popped. A tab root
     * also has its tab selected; a page that is not shown at all is started instead, once the flow
     * stays on it. Then a tab root's routeBack runs.
     */
    public void restore(Bundle state) {
        BaseFragment page = getDestination();
        // A tab root is a page hosted in MainTabFragment, or any page whose router is a
        // DefaultBackHandler.
        boolean tabRoot = page.getParentFragment() instanceof MainTabFragment || this instanceof DefaultBackHandler;
        if (!page.isAdded() && !tabRoot) {
            // Started once the flow stays here: a page that routing only passes through (as
            // openOrderDetail goes back up to three times) is not started without its order.
            final Bundle handed = flow.arguments;
            flow.activity.b().post(new Runnable() {
                @Override
                public void run() {
                    // The identity check drops the add if routing moved to another router before
                    // the post ran.
                    if (flow.router == PageRouter.this) {
                        flow.arguments = handed;
                        routeCurrent();
                    }
                }
            });
        } else if (tabRoot) {
            flow.activity.popTo(MainTabFragment.class, false);
            // For a hidden tab page, its index in tabPages goes out on EventBus as an Index event;
            // a page missing from the array posts nothing.
            if (page.getParentFragment() instanceof MainTabFragment && page.isHidden()) {
                BaseFragment[] tabPages = ((MainTabFragment) page.getParentFragment()).tabPages;
                for (int i = 0; i < tabPages.length; i++) {
                    if (tabPages[i] == page) {
                        EventBus.getDefault().post(new Index(i));
                    }
                }
            }
        } else {
            flow.activity.popTo(page.getClass(), false);
        }
        // Dropped here so pending flow arguments do not reach the next fragment added.
        flow.arguments = null;
        // What a back brings joins the page's own state (the coupon stays after an insurance
        // page); a back that brings none leaves none (a FORWARD_COUNTER acts once).
        if (state != null && arguments != null) {
            arguments.putAll(state);
        } else {
            setArguments(state);
        }
        // Runs last so the tab root's routeBack sees the arguments just set.
        if (tabRoot) {
            routeBack();
        }
    }

    /** The flow routes back to this tab root (restore); subclasses re-check the page. */
    public void routeBack() {}

    /**
     * addFragment skips an already-added page and hands it the flow's pending arguments.
     */
    public void routeCurrent() {
    	flow.addFragment(getDestination());
    }

    /**
     * The base ignores both parameters and only posts a Marker event.
     */
    public void postRouteEvent(boolean animation, PageRouter prevRouter) {
        EventBus.getDefault().post(new Marker());
    }

    public final void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return arguments;
    }
    
    public BaseFragment getDestination() {
    	return destination;
    }

    public final Object getLock() {
        return lock;
    }

    public void requestLogin()
    {
    	// Dispatches a USER_LOGIN request with event type MINE and null for every other parameter.
    	EventDispatcher.getInstance().dispatch(null, ApiConstants.RequestType.USER_LOGIN, null, EventDispatcher.EventType.MINE, null);
    }
    
    public void onRouteStart() {}

    public void onRouteEnd() {}

    public void routeBackFlow()
    {
    	// route(true) runs on the flow's current router, which may be a different router from this
    	// one.
    	flow.routeForward();
    }
}
