/*
 * Handles back presses on the voucher list, which is a CouponListFragment in non-selectable mode.
 * When the inherited routing declines, it clears any selection, returns to the opening screen and
 * logs a voucher back event. It reloads the list after login and on local page results.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.track.Analytics;

public final class VoucherListBackHandler extends ActivityBackAction {

	public VoucherListBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	/**
	 * Selection is turned off here, whereas the coupon select handler turns it on. The fragment
	 * must be a CouponListFragment for the cast to succeed.
	 */
	public VoucherListBackHandler(NavigationController2 navController, Screen navScreen, BaseFragment baseFragment) {
		super(navController, navScreen);
		if (baseFragment == null) {
			this.fragment = new CouponListFragment(navScreen);
		} else {
			this.fragment = baseFragment;
		}
	    ((CouponListFragment) this.fragment).setSelectable(false);
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
	    if (!super.routeToScreen(isBack)) {
		    CouponListFragment couponListFragment = (CouponListFragment) fragment;
		    // The adapter may not exist yet, so the selection is cleared only when it does.
		    if (couponListFragment.listAdapter != null) {
		        couponListFragment.listAdapter.clearSelection();
		    }
			// A message origin is checked before an order-detail origin. If neither matches, the
			// handler goes to START_MY.
			if (fragment.isFromMessage()) {
                controller.navigateTo(Screen.MESSAGE, true, null);
            } else if (fragment.isFromOrderDetail()) {
			    controller.navigateTo(Screen.ORDER_DETAIL, true, null);
            } else {
                controller.navigateTo(Screen.START_MY, true, null);
            }
	        // The event is logged only when this class navigated.
	        Analytics.trackEvent("voucher_list", "back", null);
	    }
		return true;
	}

	/**
	 * After the base tracking, the list is reloaded.
	 */
	@Override
	public final void trackLoginEvent() {
	    super.trackLoginEvent();
	    ((CouponListFragment) fragment).reload();
	}

    /**
     * Only local results reload the list.
     */
    @Override
    public final void onPageResult(boolean isLocal, PageState pageState) {
        if (isLocal) {
            ((CouponListFragment) fragment).reload();
        }
    }
}
