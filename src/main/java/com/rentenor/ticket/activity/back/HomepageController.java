/*
 * Drives the page backed by MineFragment, building on DefaultBackHandler rather than
 * EventPageController. onRouteStart refreshes user info and shows a pending dialog for logged-in
 * users. requestLogin schedules another refresh one second later through the flow. postRouteEvent
 * requests a relayout, reapplies the HOMEPAGE page style for logged-out users when doRoute is
 * true, and posts a VisibilityEvent with a zero byte. routeBackFlow only applies the HOMEPAGE
 * style.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.home.MineFragment;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.model.event.VisibilityEvent;
import org.greenrobot.eventbus.EventBus;

public final class HomepageController extends DefaultBackHandler {

	public HomepageController(final NavigationController flow, final Destination destination) {
		this(flow, destination, null);
	}

	/**
	 * The casts to MineFragment in requestLogin and onRouteStart require the default fragment
	 * type; a custom fragment of another type would make them throw ClassCastException.
	 */
	public HomepageController(final NavigationController flow, final Destination destination, final BaseFragment customizedPageFragment) {
		super(flow, destination);
		if (customizedPageFragment == null) {
			this.destination = new MineFragment(destination);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		super.postRouteEvent(doRoute, backTarget);
		// Both the fragment and its view are null-checked, so no layout is requested until a view
		// exists.
		if (this.destination != null && this.destination.getView() != null) {
			this.destination.getView().requestLayout();
		}
		if (doRoute) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				NavigationController.applyPageStyle(PageType.HOMEPAGE);
			}
		}
		EventBus.getDefault().post(new VisibilityEvent(true, (byte) 0));
	}

	@Override
	public void requestLogin() {
		super.requestLogin();
		// Without a flow there is nothing to post the delayed refresh to, so only the inherited
		// login handling runs.
		if (this.flow == null) {
			return;
		}
		// Refresh the user info one second later
		this.flow.postDelayed2(new Runnable() {

			@Override
			public void run() {
				((MineFragment) HomepageController.this.destination).refreshUserInfo();
			}
		}, 1000L);
	}

	@Override
	public void onRouteStart() {
		// The pending dialog depends on login, but the user info refresh below runs either way.
		if (AccountManager.getInstance().isLoggedIn()) {
			this.destination.showPendingDialog();
		}
		((MineFragment) this.destination).refreshUserInfo();
	}

	@Override
	public void routeBackFlow() {
		NavigationController.applyPageStyle(PageType.HOMEPAGE);
	}
}
