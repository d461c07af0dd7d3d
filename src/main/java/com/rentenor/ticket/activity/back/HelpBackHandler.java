/*
 * Handles back presses on the help page. Its default fragment is a HelpFragment. It inherits
 * BaseBackHandler's login-time user info refresh, so that fragment must also be a BaseWebFragment.
 * When the inherited routing declines, it goes to START_MY.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.coupon.HelpFragment;
import com.rentenor.ticket.track.Analytics;

public final class HelpBackHandler extends BaseBackHandler {

	public HelpBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}
	
	/**
	 * The NavigationController2 is passed to a constructor that takes a NavigationController, so
	 * it is used as one.
	 */
	public HelpBackHandler(NavigationController2 controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new HelpFragment(screen);
        } else {
        	fragment = baseFragment;
        }
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		// The do/while(false) block lets a single break end the method once the base routing has
		// handled back.
		do {
		    if (super.routeToScreen(isBack)) {
			    break;
		    }
		    controller.navigateTo(Screen.START_MY, true, null);
		    // The help back event is logged only on the path where this class navigates to
		    // START_MY.
		    Analytics.trackEvent("help", "back", null);
		} while (false);
		return true;
	}
}
