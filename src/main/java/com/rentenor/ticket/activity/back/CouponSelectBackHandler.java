/*
 * Handles back presses on a coupon list in selection mode. If the inherited routing declines, the
 * chosen coupon's id and amount are placed in controller arguments. The handler then returns to
 * the order screen that matches the list fragment's order channel.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.coupon.CouponListFragment;

public final class CouponSelectBackHandler extends ActivityBackAction {

	public CouponSelectBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	/**
	 * The fragment must be a CouponListFragment, whether it is given or built here, because it is
	 * cast to turn on selection.
	 */
	public CouponSelectBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new CouponListFragment(screen);
		} else {
			fragment = baseFragment;
		}
		((CouponListFragment) fragment).setSelectable(true);
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		// The do/while(false) block lets a single break skip all the argument and navigation steps
		// once the base routing has handled back.
		do {
		    if (super.routeToScreen(isBack)) {
			    break;
		    }
		    // The id and amount are handed over only while the list is selectable. The target
		    // screen reads them as select_coupon_id and select_coupon_amount.
		    if (((CouponListFragment) fragment).selectable) {
		        controller.putArgument("select_coupon_id", ((CouponListFragment) fragment).selectedCouponId);
		        controller.putArgument("select_coupon_amount", ((CouponListFragment) fragment).selectedAmount);
		    }
    		// The destination depends on the channel. For example, ONE_KEY leads to
    		// SUBMIT_ORDER_ONE_KEY. A channel not listed navigates nowhere, but true is still
    		// returned.
    		switch (((CouponListFragment) fragment).orderChannel) {
			case REALTIME:
				controller.navigateTo(Screen.REAL_TIME_PAY, true, null);
				break;
			case SWITCH_ONE_YUAN:
				controller.navigateTo(Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
				break;
			case ONE_KEY:
				controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
				break;
			case ONE_YUAN_TO_ONE_KEY:
				controller.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, true, null);
				break;
			default:
				break;
            }
		} while (false);
		return true;
	}
}
