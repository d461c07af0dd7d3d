/*
 * Handles back presses on the contact screen. Its default fragment is a FeedbackFragment. When the
 * inherited routing does not take the back press, it returns to START_MY. A contact back event is
 * logged on each call.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.coupon.FeedbackFragment;
import com.rentenor.ticket.track.Analytics;

public final class ContactBackHandler extends ActivityBackAction {

	public ContactBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	/**
	 * A null fragment makes the handler build a new FeedbackFragment for this screen. Any other
	 * fragment is used as given.
	 */
	public ContactBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new FeedbackFragment(screen);
		} else {
			fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		if(!super.routeToScreen(isBack)){
			controller.navigateTo(Screen.START_MY, true, null);
		}
		// This is logged after the routing check, so it fires whether the base class or this class
		// handled the press.
		Analytics.trackEvent("contact", "back", null);
		// It returns true on every path, so the back press always counts as consumed.
		return true;
	}
}
