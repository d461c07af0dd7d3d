/*
 * Drives a page that defaults to a OneYuanToOneKeyChoosePassengerFragment. Its post-route hook
 * runs the inherited handling, then has the fragment apply a new passenger result. On back routes
 * the superclass leaves unhandled it opens ORDER_DETAIL. route returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.OneYuanToOneKeyChoosePassengerFragment;

public final class OrderDetailRefreshController extends EventPageController {

	public OrderDetailRefreshController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	/**
	 * The cast in postRouteEvent requires the destination to be a
	 * OneYuanToOneKeyChoosePassengerFragment, so a custom fragment must be of that type.
	 */
	public OrderDetailRefreshController(final BaseFlow flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new OneYuanToOneKeyChoosePassengerFragment(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		// applyNewPassengerResult runs on every post-route call, whether or not doRoute is set.
		super.postRouteEvent(doRoute, backTarget);
		((OneYuanToOneKeyChoosePassengerFragment) this.destination).applyNewPassengerResult();
	}

	@Override
	public boolean route(final boolean hasPermission) {
		// True is returned below even when the superclass returned false, after ORDER_DETAIL has
		// been opened.
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_DETAIL, true, null);
		}
		return true;
	}

}
