/*
 * Back handler for the passenger-choosing page, holding a OneYuanToOneKeyChoosePassengerFragment.
 * When the base class does not handle a back press, it returns to ORDER_DETAIL.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.order.detail.OneYuanToOneKeyChoosePassengerFragment;

/**
 * 选择乘机人
 */
public final class OrderDetailAltBackHandler extends ActivityBackAction {

	public OrderDetailAltBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public OrderDetailAltBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OneYuanToOneKeyChoosePassengerFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// Passes null as the third argument, unlike OrderDetailSelfBackHandler, which passes
			// itself and is the case OrderFlowBackHandler.onStateChange tests for.
			controller.navigateTo(NavigationController.Screen.ORDER_DETAIL, true, null);
		}
		return true;
	}
}
