/*
 * Back handler around an OfficialRealtimeOrderDetailFragment. If the parent action does not
 * consume the back press, it picks the previous screen from the current tab, the fragment's entry
 * flags and its channel string, then logs a back event. After login the fragment re-requests its
 * official info.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.TabNavigationController.TabType;
import com.rentenor.ticket.activity.realtime.OfficialRealtimeOrderDetailFragment;
import com.rentenor.ticket.track.Analytics;

public final class ChoiceSellerBackHandler extends ActivityBackAction {
	public ChoiceSellerBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public ChoiceSellerBackHandler(NavigationController controller, Screen screen,
			BaseFragment fragment) {
		super(controller, screen);
		// A null argument gives a new OfficialRealtimeOrderDetailFragment. trackLoginEvent casts
		// to that type, so any fragment passed in must be one too.
		if (fragment == null) {
            this.fragment = new OfficialRealtimeOrderDetailFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}
	
	@Override
	public final boolean routeToScreen(boolean stop) {
		// The event is logged on this path as well, so every call logs exactly one back event.
		if (super.routeToScreen(stop)) {
            Analytics.trackEvent("choise_seller", "back", null);
            return true;
        }
		
        // The literal is the receiver of equalsIgnoreCase, so a null channel falls to the last
        // branch. For example, "HUNT_START" on the hunt tab goes to START_HUNT.
        if (navigator.getCurrentTab().equals(TabType.HUNT)) {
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
			// Entry flags win over the channel: a webview entry goes back to the banner URL
			// screen, and a push or recovered entry goes to the homepage.
			if (fragment.isFromWebview()) {
    			navigator.navigateTo(Screen.BANNER_URL_NAVIGATION, true, null);
    		} else if (fragment.isFromPushIntent() || fragment.isFromRecover()) {
    			navigator.navigateTo(Screen.START_HOMEPAGE, true, null);
    		} else {
    			// The channel must be non-null here because it is lowercased before the switch.
    			// Any unlisted channel returns to the homepage.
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
    				default:
    					navigator.navigateTo(Screen.START_HOMEPAGE, true, null);
    					break;
    			
    			}
    		}
        } else if (navigator.getCurrentTab().equals(TabType.MY)) {
			// On the My tab, a null channel or any channel other than the two listed returns to
			// the order detail screen.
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
        
        // Also reached for tabs that no branch matches. Those navigate nowhere, yet the press is
        // still reported as handled.
        Analytics.trackEvent("choise_seller", "back", null);
        return true;
	}
	
	@Override
	public final void trackLoginEvent() {
		super.trackLoginEvent();
        ((OfficialRealtimeOrderDetailFragment) fragment).requestOfficialInfo();
	}
}
