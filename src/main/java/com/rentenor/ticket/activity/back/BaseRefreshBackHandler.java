/*
 * Abstract back handler for screens whose fragment is an OrderPayFragment: when a state starts it
 * restores the insurance and coupon choices, and when paused it lets the fragment exit if it has
 * timed out.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.OrderPayFragment;

public abstract class BaseRefreshBackHandler extends ActivityBackAction{

	/**
	 * Sets no fragment, so a subclass must assign an OrderPayFragment before the casts below run.
	 */
	public BaseRefreshBackHandler(TabNavigationController controller, Screen screen) {
		super(controller, screen);
	}
	@Override
	public final void onStateChange(boolean start, PageState stateTo) {
		if (start) {
            ((OrderPayFragment) fragment).restoreInsuranceSelection();
            ((OrderPayFragment) fragment).restoreSelectedCoupon();
        } 
	}
	
	@Override
	public final void onPause() {
		super.onPause();
        ((OrderPayFragment)fragment).exitIfTimedOut();
	}
}
