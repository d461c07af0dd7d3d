/*
 * Handles back presses on the coupon ad page, whose default fragment is a CouponAdWebViewFragment.
 * When the inherited routing declines, it falls back to the coupon list.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.coupon.CouponAdWebViewFragment;

public final class CouponBackHandler extends ActivityBackAction {

	public CouponBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	/**
	 * Passing null builds a fresh CouponAdWebViewFragment for the screen. Otherwise the supplied
	 * fragment is kept as it is.
	 */
	public CouponBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			this.fragment = new CouponAdWebViewFragment(screen);
		} else {
			this.fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		if(!super.routeToScreen(isBack)){
			controller.navigateTo(Screen.COUPON_LIST, true, null);
		}
		// This runs after either the base routing or the COUPON_LIST fallback, so the press is
		// always consumed.
		return true;
	}
}
