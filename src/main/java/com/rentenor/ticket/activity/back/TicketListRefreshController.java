/*
 * Drives a TicketListRefreshDelegate page. After the inherited login handling it asks the delegate
 * to refresh. On back routing it matches TicketListController: it opens ORDER_DETAIL when the
 * inherited route returns false and returns true.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.TicketListRefreshDelegate;
import com.rentenor.ticket.track.Analytics;

public final class TicketListRefreshController extends EventPageController {

	public TicketListRefreshController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public TicketListRefreshController(final BaseFlow flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new TicketListRefreshDelegate(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public void requestLogin() {
		// Inherited login handling runs before the refresh; the cast requires the destination to
		// be a TicketListRefreshDelegate.
		super.requestLogin();
		((TicketListRefreshDelegate) this.destination).refresh();
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_DETAIL, true, null);
		}
		// This is logged on every call, whether or not the superclass handled the route, under the
		// same ticket_list name that TicketListController uses.
		Analytics.trackEvent("ticket_list", "back", null);
		return true;
	}

}
