/*
 * Drives the one-key payment page, a OneKeyPaymentDelegate by default, building on
 * PaymentPageController rather than EventPageController. When the inherited route returns false,
 * it goes to ORDER_DETAIL if the flow started in MY and to HUNT_DETAIL for any other start state.
 * It logs payment_one_key/back in both cases and returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;
import com.rentenor.ticket.activity.order.OneKeyPaymentDelegate;
import com.rentenor.ticket.track.Analytics;

public final class PaymentFlowController extends PaymentPageController {

	public PaymentFlowController(final NavigationController flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public PaymentFlowController(final NavigationController flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new OneKeyPaymentDelegate(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			// Calling equals on the constant means a null start state takes the HUNT_DETAIL branch
			// instead of throwing.
			if (PageType.MY.equals(this.flow.getStartState())) {
				this.flow.openDestination(Destination.ORDER_DETAIL, true, null);
				Analytics.trackEvent("payment_one_key", "back", null);
			} else {
				this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
				Analytics.trackEvent("payment_one_key", "back", null);
			}
		}
		return true;
	}
}
