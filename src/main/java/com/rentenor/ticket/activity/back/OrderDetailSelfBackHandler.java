/*
 * Back handler for an order web view page, holding an OrderCommonWebViewFragment. An unhandled
 * back press returns to ORDER_DETAIL and passes this handler along as the third argument.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.order.detail.OrderCommonWebViewFragment;

/**
 * 回退至订单详情，并将自身作为上一页面传入
 */
public final class OrderDetailSelfBackHandler extends ActivityBackAction {
	public OrderDetailSelfBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public OrderDetailSelfBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OrderCommonWebViewFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}


	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// OrderFlowBackHandler.onStateChange tests its previous argument for an
			// OrderDetailSelfBackHandler. When that matches, it only sets the status bar color
			// instead of reloading the order.
			controller.navigateTo(NavigationController.Screen.ORDER_DETAIL, true, this);
		}
		return true;
	}
}
