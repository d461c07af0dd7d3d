/*
 * Back handler around a SwitchOneYuanSubmitFragment. When a state starts it restores the insurance
 * and coupon choices, and on pause it checks for timeout. A back press the parent does not consume
 * returns to the one-yuan match detail screen.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.SwitchOneYuanSubmitFragment;
import com.rentenor.ticket.track.Analytics;

public final class OneYuanBackHandler extends ActivityBackAction{
	public OneYuanBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public OneYuanBackHandler(NavigationController controller,
			Screen screen, BaseFragment fragment) {
		super(controller, screen);
		// Without a fragment argument, a new SwitchOneYuanSubmitFragment is made. The casts below
		// require any fragment passed in to be of that type.
		if (fragment == null) {
            this.fragment = new SwitchOneYuanSubmitFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}

	@Override
	public final void onStateChange(boolean start, PageState stateTo) {
		if (start) {
            ((SwitchOneYuanSubmitFragment) fragment).restoreInsuranceSelection();
            ((SwitchOneYuanSubmitFragment) fragment).restoreSelectedCoupon();
        } 
	}
	
	@Override
	public final void onPause() {
		super.onPause();

        ((SwitchOneYuanSubmitFragment)fragment).exitIfTimedOut();
	}

	@Override
	public final boolean routeToScreen(boolean stop) {
		// When the parent consumes the press, no analytics event is sent. Otherwise navigation
		// happens first, then the event is logged, and true is returned.
		if (super.routeToScreen(stop)) {
            // 如果父类已处理，直接return
            return true;
        }
		navigator.navigateTo(Screen.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
		Analytics.trackEvent("pay_one_yuan", "back", null);
		
		return true;
	}
}
