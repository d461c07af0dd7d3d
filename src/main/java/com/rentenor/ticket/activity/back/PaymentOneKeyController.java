/*
 * Drives a page that defaults to a PaymentOneKeyDelegate. When the inherited route returns false,
 * it opens ORDER_MODIFY and logs payment_one_key/back, whatever the start state. It returns true
 * in every case. PaymentFlowController logs the same event name.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.PaymentOneKeyDelegate;
import com.rentenor.ticket.track.Analytics;

public final class PaymentOneKeyController extends EventPageController {

	public PaymentOneKeyController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public PaymentOneKeyController(final BaseFlow flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new PaymentOneKeyDelegate(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		// Only this fallback opens ORDER_MODIFY and logs; when the superclass handles the route,
		// nothing else happens.
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_MODIFY, true, null);
			Analytics.trackEvent("payment_one_key", "back", null);
		}
		return true;
	}

}
