/*
 * Back handler for the one-key order confirmation page, holding a OneKeyHuntSubmitFragment. An
 * unhandled back press returns to ORDER_DETAIL on the MY tab and to HUNT_DETAIL on any other tab.
 * Both paths record the "payment_one_key"/"back" event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.order.detail.OneKeyHuntSubmitFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 一键投确认订单页面回退
 */
public final class OneKeyOrderBackHandler extends BaseRefreshBackHandler {

	public OneKeyOrderBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public OneKeyOrderBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);

		if (fragment == null) {
			this.fragment = new OneKeyHuntSubmitFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// The constant is on the left of equals, so a null tab type takes the HUNT_DETAIL
			// branch instead of throwing.
			if (NavigationController2.TabType.MY.equals(controller.getTabType())) {
				controller.navigateTo(Screen.ORDER_DETAIL, true, null);
				// 结束一键投确认页统计
				Analytics.trackEvent("payment_one_key", "back", null);
			} else {
				controller.navigateTo(Screen.HUNT_DETAIL, true, null);
				// 结束一键投确认页统计
				Analytics.trackEvent("payment_one_key", "back", null);
			}
		}
		return true;
	}
}
