/*
 * Back handler around a OneYuanToOneKeySubmitOrderFragment. It restores the insurance and coupon
 * choices when a state starts. If the parent does not consume a back press, it returns to the
 * SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER screen and logs an event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.OneYuanToOneKeySubmitOrderFragment;
import com.rentenor.ticket.activity.order.detail.OrderPayFragment;
import com.rentenor.ticket.track.Analytics;

public final class SwitchOneYuanBackHandler extends ActivityBackAction{
	public SwitchOneYuanBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public SwitchOneYuanBackHandler(NavigationController controller,
			Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
            this.fragment = new OneYuanToOneKeySubmitOrderFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}
	
	@Override
	public final boolean routeToScreen(boolean stop) {
		if (super.routeToScreen(stop)) {
            // 如果父类已处理，直接return
            return true;
        }
		// Navigation comes before the analytics event, and the press is always reported as
		// handled.
		navigator.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
		Analytics.trackEvent("switch_one_key_pay", "back", null);
		
		return true;
	}
	
	@Override
	public final void onStateChange(boolean start, PageState stateTo) {
		// The fragment is cast to OrderPayFragment, so whatever fragment is held, the default
		// included, must be one. Nothing happens when a state ends.
		if (start) {
            ((OrderPayFragment) fragment).restoreInsuranceSelection();
            ((OrderPayFragment) fragment).restoreSelectedCoupon();
        } 
	}
}
