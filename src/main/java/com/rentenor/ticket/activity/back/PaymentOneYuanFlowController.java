/*
 * Drives the one-yuan payment page, a PaymentOneYuanDelegate by default, on top of
 * PaymentPageController. A back route the superclass leaves unhandled goes to ORDER_MODIFY when
 * the flow started in MY and to HUNT_DETAIL otherwise. payment_one_yuan/back is logged either way,
 * and route returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;
import com.rentenor.ticket.activity.order.PaymentOneYuanDelegate;
import com.rentenor.ticket.track.Analytics;

public final class PaymentOneYuanFlowController extends PaymentPageController {

	public PaymentOneYuanFlowController(final NavigationController flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public PaymentOneYuanFlowController(final NavigationController flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new PaymentOneYuanDelegate(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			// This is the same shape as PaymentFlowController, except that MY leads to
			// ORDER_MODIFY rather than ORDER_DETAIL. A null start state falls to HUNT_DETAIL
			// because equals is called on the constant.
			if (PageType.MY.equals(this.flow.getStartState())) {
				this.flow.openDestination(Destination.ORDER_MODIFY, true, null);
				Analytics.trackEvent("payment_one_yuan", "back", null);
			} else {
				this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
				Analytics.trackEvent("payment_one_yuan", "back", null);
			}
		}
		return true;
	}
}
