package com.rentenor.ticket.activity.loginstep;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.login.LoginFragment;
import com.rentenor.ticket.activity.navigation.login.LoginRegisterFragment;

public final class LoginSuccessStep extends PageRouter {

	public LoginSuccessStep(BaseFlow flow, Destination destination) {
		super(flow, destination);
		this.destination = new LoginRegisterFragment(destination);
	}

	/**
	 * Adds to the superclass handling only for sticky routes, and only when the fragment is hosted
	 * by LoginRegisterActivity; the cast relies on the LoginRegisterFragment built in the
	 * constructor being a LoginFragment.
	 */
	@Override
	public void postRouteEvent(boolean sticky, PageRouter route) {
		super.postRouteEvent(sticky, route);
		if (sticky) {
			LoginFragment loginFragment = (LoginFragment) destination;
			if (loginFragment.getActivity() instanceof LoginRegisterActivity) {
				((BaseActivity) loginFragment.getActivity()).getStatusBarTint()
						.setStatusBarTintColor(0);
			}
		}
	}

}
