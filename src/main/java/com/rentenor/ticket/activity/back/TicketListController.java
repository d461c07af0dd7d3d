/*
 * Drives a page that defaults to a TicketListDelegate. Its back route opens ORDER_DETAIL when the
 * inherited route returns false, and it returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.TicketListDelegate;
import com.rentenor.ticket.track.Analytics;

public final class TicketListController extends EventPageController {

	public TicketListController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public TicketListController(final BaseFlow flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new TicketListDelegate(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_DETAIL, true, null);
		}
		// This event sits outside the if, so ticket_list/back is logged on every route call,
		// including calls the superclass handled.
		Analytics.trackEvent("ticket_list", "back", null);
		return true;
	}

}
