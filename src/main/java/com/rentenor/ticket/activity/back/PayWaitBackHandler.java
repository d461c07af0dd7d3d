/*
 * Back handler around a RealTimeOrderDetailFragment. When a state starts it drops any cached
 * realtime order info, marks the fragment canceled if such info existed, and clears its timers.
 * Login cancels and clears timers without that check. A back press the parent does not consume
 * logs one event and returns to a screen picked from the current tab, the fragment's entry flags
 * and its channel.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.TabNavigationController.TabType;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.realtime.RealTimeOrderDetailFragment;
import com.rentenor.ticket.order.OrderResumeCache;
import com.rentenor.ticket.track.Analytics;

public final class PayWaitBackHandler extends ActivityBackAction{
	
	public PayWaitBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public PayWaitBackHandler(NavigationController controller, Screen screen,
			BaseFragment fragment) {
		super(controller, screen);
        // A null argument gives a new RealTimeOrderDetailFragment, and every cast in this class
        // needs a fragment of that type.
        if (fragment == null) {
            this.fragment = new RealTimeOrderDetailFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}
	@Override
	public final void onStateChange(boolean start, PageState stateTo) {
		if (start) {
            // OrderResumeCache is a shared singleton, so clearing here removes the realtime info
            // for every other reader too. The canceled flag is set only when info was present.
            if (OrderResumeCache.getInstance().getRealtimeInfo() != null) {
                OrderResumeCache.getInstance().clearRealtimeInfo();
                ((RealTimeOrderDetailFragment) fragment).setCanceled(true);
            }
            //先清理早先的timer/
            ((RealTimeOrderDetailFragment) fragment).clearTimers();
        } 
	}
	
	@Override
	public final boolean routeToScreen(boolean stop) {
        if (super.routeToScreen(stop)) {
            // 如果父类已处理，直接return
            return true;
        }
        
        // Logged only when the parent did not consume the press, and before any navigation.
        Analytics.trackEvent("wait_for_pay", "back", null);

        if (navigator.getCurrentTab().equals(TabType.HUNT)) {
			// The literal is the receiver, so a null channel reaches the final else. For example,
			// "hunt_start" on the hunt tab goes to START_HUNT.
			if ("hunt_search_result_high_budget".equalsIgnoreCase(fragment.getChannel())) {
				navigator.navigateTo(Screen.HUNT_SEARCH_RESULT_HIGH_BUDGET, true, null);
			} else if ("hunt_start".equalsIgnoreCase(fragment.getChannel())) {
				navigator.navigateTo(Screen.START_HUNT, true, null);
			} else if ("hunt_search_result_recommend".equalsIgnoreCase(fragment.getChannel())) {
				navigator.navigateTo(Screen.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, true, null);
			}else {
				navigator.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
			}
        } else if (navigator.getCurrentTab().equals(TabType.HOMEPAGE)) {
			if (fragment.isFromWebview()) {
    			navigator.navigateTo(Screen.BANNER_URL_NAVIGATION, true, null);
    		} else if (fragment.isFromPushIntent() || fragment.isFromRecover()) {
    			navigator.navigateTo(Screen.START_HOMEPAGE, true, null);
    		} else {
    			// The channel must be non-null since it is lowercased. This switch has no default,
    			// so an unlisted channel leaves the screen unchanged while the method still
    			// returns true.
    			switch (fragment.getChannel().toLowerCase()) {
    				case "today_special": 
    					navigator.navigateTo(Screen.START_DISCOVER, true, null);
    					break;
    				case "hunt_search_result":
    					navigator.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
    					break;
    				case "hunt_search_result_high_budget":
    					navigator.navigateTo(Screen.HUNT_SEARCH_RESULT_HIGH_BUDGET, true, null);
    					break;
    				case "order_detail":
    					navigator.navigateTo(Screen.ORDER_DETAIL, true, null);
    					break;
    				case "uri":
    					navigator.navigateTo(Screen.MESSAGE, true, null);
    					break;
    			
    			}
    			
    		}
        } else if (navigator.getCurrentTab().equals(TabType.MY)) {
			// On the My tab, unmatched channels go to order detail; on Discover they go to the
			// city intro, and other tabs navigate nowhere.
			if ("hunt_search_result".equalsIgnoreCase(fragment.getChannel())) {
				navigator.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
			} else if ("more_special_offer".equalsIgnoreCase(fragment.getChannel())) {
				navigator.navigateTo(Screen.ORDER_MORE_SPECIAL_DEAL, true, null);
			} else {
				navigator.navigateTo(Screen.ORDER_DETAIL, true, null);
			}
        } else if (navigator.getCurrentTab().equals(TabType.DISCOVER)) {
            if ("hunt_search_result".equalsIgnoreCase(fragment.getChannel())) {
                navigator.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
            } else {
                navigator.navigateTo(Screen.CITY_INTRO, true, null);
            }
        }
        return true;
	}

	@Override
	public final void trackLoginEvent() {
		// Unlike onStateChange, this cancels and clears the timers without checking the resume
		// cache.
		super.trackLoginEvent();
		// 登录后也要清理状态
        ((RealTimeOrderDetailFragment) fragment).setCanceled(true);
        //清理早先的timer/
        ((RealTimeOrderDetailFragment) fragment).clearTimers();
	}
}
