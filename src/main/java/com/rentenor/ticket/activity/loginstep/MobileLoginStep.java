package com.rentenor.ticket.activity.loginstep;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.login.MobileLoginFragment;

public final class MobileLoginStep extends PageRouter {


	public MobileLoginStep(BaseFlow flow, Destination destination) {
		super(flow, destination);
		this.destination = new MobileLoginFragment(destination);
	}

	@Override
	public boolean route(boolean sticky) {
		// Falls back to opening mobile login when the superclass does not route; the result is
		// always true.
		if (!super.route(sticky)) {
			flow.openDestination(Destination.LOGIN_MOBILE, true, null);
		}
		return true;
	}

}
