/*
 * Drives a page that defaults to an OrderCommonWebViewFragment. When the inherited route returns
 * false it opens ORDER_DETAIL, and it reports the route as handled either way.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.OrderCommonWebViewFragment;

public final class OrderDetailContextController extends EventPageController {

	public OrderDetailContextController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public OrderDetailContextController(final BaseFlow flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new OrderCommonWebViewFragment(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			// Unlike the sibling controllers it passes itself, not null, as the last argument.
			// OrderResultController.postRouteEvent checks for a backTarget of this type and, when
			// it finds one, skips reloading the order.
			this.flow.openDestination(Destination.ORDER_DETAIL, true, this);
		}
		return true;
	}

}
