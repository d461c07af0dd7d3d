/*
 * Drives a OneYuanMatchRealTimeOrderFragment page. On a back route the superclass leaves
 * unhandled, it reopens ORDER_ONE_YUAN_MONITOR. After a real route (doRoute true) it restores the
 * fragment's state. After login it marks the fragment as needing a refresh and then restores its
 * state. route returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.officialorder.OneYuanMatchRealTimeOrderFragment;

public final class OneYuanMonitorController extends EventPageController {

	public OneYuanMonitorController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	/**
	 * The casts in postRouteEvent and requestLogin require the destination to be a
	 * OneYuanMatchRealTimeOrderFragment.
	 */
	public OneYuanMonitorController(final BaseFlow flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new OneYuanMatchRealTimeOrderFragment(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		super.postRouteEvent(doRoute, backTarget);
		// When doRoute is false, only the inherited post-route work runs, including the visibility
		// event.
		if (doRoute) {
			((OneYuanMatchRealTimeOrderFragment) this.destination).restoreState();
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			this.flow.openDestination(Destination.ORDER_ONE_YUAN_MONITOR, true, null);
		}
		return true;
	}

	@Override
	public void requestLogin() {
		// The need-refresh flag is set before restoreState is called, after the inherited login
		// handling.
		super.requestLogin();
		((OneYuanMatchRealTimeOrderFragment) this.destination).setNeedRefresh(true);
		((OneYuanMatchRealTimeOrderFragment) this.destination).restoreState();
	}
}
