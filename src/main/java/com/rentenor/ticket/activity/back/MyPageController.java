/*
 * Drives the page backed by MessageFragment by default. Its route opens START_MY only when the
 * inherited route returns false and the flow's start state is MY; otherwise it adds nothing, and
 * it returns true in every case. After login it asks the fragment to scroll to the top.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.home.MessageFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;

public final class MyPageController extends EventPageController {

	public MyPageController(final BaseFlow flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public MyPageController(final BaseFlow flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new MessageFragment(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		// The && short-circuits, so the start state is read only when the superclass did not
		// handle the route.
		if (!super.route(hasPermission) && this.flow.getStartState().equals(PageType.MY)) {
			this.flow.openDestination(Destination.START_MY, true, null);
		}
		return true;
	}

	@Override
	public void requestLogin() {
		// Inherited login handling runs first; the cast then requires the destination to be a
		// MessageFragment.
		super.requestLogin();
		((MessageFragment) this.destination).scrollToTop();
	}
}
