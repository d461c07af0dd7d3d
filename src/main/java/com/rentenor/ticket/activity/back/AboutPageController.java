/*
 * Handles the back step for the about page, whose page is an AboutFragment unless a custom
 * fragment is passed in. When the inherited route returns false, it opens START_MY and logs an
 * about/back analytics event. It reports the route as handled in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.AboutFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.track.Analytics;

public final class AboutPageController extends EventPageController {

	public AboutPageController(final NavigationController flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	/**
	 * A null customizedPageFragment selects a new AboutFragment for thizDest; the two-argument
	 * constructor always takes that path.
	 */
	public AboutPageController(final NavigationController flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new AboutFragment(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			// The analytics event is logged only on this fallback path, after the destination has
			// been opened.
			this.flow.openDestination(Destination.START_MY, true, null);
			Analytics.trackEvent("about", "back", null);
		}
		return true;
	}
}
