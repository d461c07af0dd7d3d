/*
 * Handles back presses on the coupon instruction page. Its default fragment is a
 * CouponInstructionFragment. When the inherited routing does not handle the press, it returns to
 * the coupon list.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.coupon.CouponInstructionFragment;

public final class CouponDetailBackHandler extends ActivityBackAction {

	public CouponDetailBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	/**
	 * With a null fragment, a CouponInstructionFragment is created for the screen. A non-null one
	 * is reused.
	 */
	public CouponDetailBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			this.fragment = new CouponInstructionFragment(screen);
		} else {
			this.fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		if(!super.routeToScreen(isBack)){
			controller.navigateTo(Screen.COUPON_LIST, true, null);
		}
		// It returns true whether the base class handled the press or this class navigated to
		// COUPON_LIST.
		return true;
	}
}
