/*
 * Back handler for the order modification submit page, holding a ModifyOrderSubmitFragment. An
 * unhandled back press returns to ORDER_MODIFY and records "payment_one_key"/"back", the same
 * event OneKeyOrderBackHandler records.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.order.detail.ModifyOrderSubmitFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 回退至订单修改页面
 */
public final class PaymentOneKeyBackHandler extends ActivityBackAction {

	public PaymentOneKeyBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public PaymentOneKeyBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new ModifyOrderSubmitFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// Unlike OneKeyOrderBackHandler and OneYuanPaymentBackHandler, the target here does
			// not depend on the tab type.
			controller.navigateTo(NavigationController.Screen.ORDER_MODIFY, true, null);
			// 结束一键投统计
			Analytics.trackEvent("payment_one_key", "back", null);
		}
		return true;
	}
}
