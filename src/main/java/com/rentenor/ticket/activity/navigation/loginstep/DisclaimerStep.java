/*
 * Serves the terms page as a login step: it owns a DisclaimerFragment, and when the superclass
 * route does not handle the move, it opens Weixin binding or mobile login according to that
 * fragment's channel.
 */
package com.rentenor.ticket.activity.navigation.loginstep;

import com.rentenor.ticket.activity.back.ReloadBackHandler;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.login.DisclaimerFragment;

/**
 * Login step whose page is the service-terms DisclaimerFragment; when the superclass does not route, the
 * destination's channel picks the next page.
 */
public final class DisclaimerStep extends ReloadBackHandler {

	public DisclaimerStep(BaseFlow flow, Destination destination) {
		super(flow, destination);
		// Assigned after the superclass constructor, so route reads the channel from this
		// DisclaimerFragment built for the same Destination.
		this.destination = new DisclaimerFragment(destination);
	}

	@Override
	public boolean route(boolean sticky) {
		if (!super.route(sticky)) {
			// A "weixin" channel in any letter case goes to binding; every other channel goes to
			// mobile login.
			if ("weixin".equalsIgnoreCase(destination.getChannel())) {
				flow.openDestination(Destination.WEIXIN_BIND, true, null);
			} else {
				flow.openDestination(Destination.LOGIN_MOBILE, true, null);
			}
		}
		// Returns true on every path, so callers always treat the route as handled, whether the
		// superclass routed or a fallback destination was opened.
		return true;
	}

}
