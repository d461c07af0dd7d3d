/*
 * Back handler for the one-yuan payment confirmation page, holding a
 * OneYuanHuntSubmitOrderFragment. An unhandled back press returns to ORDER_MODIFY on the MY tab
 * and to HUNT_DETAIL otherwise. Both paths record "payment_one_yuan"/"back".
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.order.detail.OneYuanHuntSubmitOrderFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 一元赛支付确认页回退
 */
public final class OneYuanPaymentBackHandler extends BaseRefreshBackHandler {

	public OneYuanPaymentBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public OneYuanPaymentBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OneYuanHuntSubmitOrderFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// With the constant first, a null tab type goes to the HUNT_DETAIL branch instead of
			// throwing.
			if (NavigationController2.TabType.MY.equals(controller.getTabType())) {
				controller.navigateTo(Screen.ORDER_MODIFY, true, null);
				// 结束一元赛支付确认页统计
				Analytics.trackEvent("payment_one_yuan", "back", null);
			} else {
				controller.navigateTo(Screen.HUNT_DETAIL, true, null);
				// 结束一元赛支付确认页统计
				Analytics.trackEvent("payment_one_yuan", "back", null);
			}
		}
		// Returns true in every case, including when the base class handled the press.
		return true;
	}
}
