/*
 * Drives a page whose default is an OrderDetailDelegate. Whenever the inherited route returns
 * false, its back route opens ORDER_DETAIL with a null last argument. It returns true in every
 * case, so callers never see the route as unhandled.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.OrderDetailDelegate;

public final class OrderDetailController extends EventPageController {

	public OrderDetailController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	/**
	 * A null customizedPageFragment selects the default delegate, built for the given destination.
	 */
	public OrderDetailController(final BaseFlow flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new OrderDetailDelegate(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_DETAIL, true, null);
		}
		return true;
	}

}
