/*
 * Back handler for the order edit page, holding an OrderModifyFragment. Entering with a true state
 * reloads the order. An unhandled back press returns to ORDER_DETAIL and records "edit"/"back".
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.OrderModifyFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 订单编辑页回退
 */
public final class OrderEditBackHandler extends ActivityBackAction {

	public OrderEditBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public OrderEditBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OrderModifyFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public void onStateChange(boolean state, PageState previous) {
		// A false state leaves the page unchanged. The cast means a fragment passed to the
		// constructor must be an OrderModifyFragment.
		if (state) {
			((OrderModifyFragment) fragment).reloadOrder();
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// The event is recorded only when this fallback navigation runs, not when the base
			// class handled the press.
			controller.navigateTo(NavigationController.Screen.ORDER_DETAIL, true, null);
			// 编辑页回退统计
			Analytics.trackEvent("edit", "back", null);
		}


		return true;
	}
}
