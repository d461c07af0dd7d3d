/*
 * Handles back presses on the city intro page, whose default fragment is a CityIntroFragment. It
 * returns to the start screen of the tab the controller began on. The handler also re-runs
 * ensureMaps for local page results. It ignores login requests and shows pending flights once a
 * login is tracked.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2.TabType;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.banner.CityIntroFragment;

public final class HomeBackHandler extends ActivityBackAction {

	public HomeBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public HomeBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			this.fragment = new CityIntroFragment(screen);
		} else {
			this.fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		do {
			if (super.routeToScreen(isBack)) {
				break;
			}
			// Any start tab other than HOMEPAGE is checked against DISCOVER and TODAY_SPECIAL.
			// Each of these two has its own start screen and ends the block with break.
			if (!controller.getStartScreen().equals(TabType.HOMEPAGE)) {
				if (controller.getStartScreen().equals(TabType.DISCOVER)) {
					controller.navigateTo(Screen.START_DISCOVER, true, null);
					break;
				} else if (controller.getStartScreen().equals(TabType.TODAY_SPECIAL)) {
					controller.navigateTo(Screen.START_TODAY_SPECIAL, true, null);
					break;
				}
				this.fragment.isFromPushIntent();
			}
			// This is reached when the start tab is HOMEPAGE or a tab that has no branch above.
			// For example, a MY start tab lands on START_HOMEPAGE.
			controller.navigateTo(Screen.START_HOMEPAGE, true, null);
		} while (false);
		return true;
	}
	
	/**
	 * Only local results make the CityIntroFragment re-run ensureMaps. Other results are ignored.
	 */
	@Override
	public final void onPageResult(boolean isLocal, PageState pageState) {
		if (isLocal) {
		    ((CityIntroFragment) fragment).ensureMaps();
		}
	}

	/**
	 * This override replaces the inherited login request behaviour with nothing.
	 */
	@Override
	public final void requestLogin() {
	    /*
	     * Don't do anything on login happened
	     */
	}
	
	@Override
	public final void trackLoginEvent() {
		super.trackLoginEvent();
		// Pending flights are shown only when the list exists and holds at least one id. A null or
		// empty list does nothing beyond the base tracking.
		if (((CityIntroFragment) fragment).pendingFlightIds != null && ((CityIntroFragment) fragment).pendingFlightIds.size() > 0) {
			((CityIntroFragment) fragment).showFlightList(((CityIntroFragment) fragment).pendingFlightIds);
		}
	}
}
