/*
 * Handles back presses on the order detail web page. Its default fragment is an
 * OrderDetailWebviewFragment. It inherits BaseBackHandler's login-time user info refresh. When the
 * inherited routing declines, it returns to the order list if the controller started on the MY
 * tab, and to the homepage otherwise. A website_success back event is logged on each call.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2.TabType;
import com.rentenor.ticket.activity.web.OrderDetailWebviewFragment;
import com.rentenor.ticket.track.Analytics;

public final class WebsiteBackHandler extends BaseBackHandler {

	public WebsiteBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public WebsiteBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new OrderDetailWebviewFragment(screen);
		} else {
			fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
		// The do/while(false) block lets each break skip the homepage fallback.
		do {
			if (super.routeToScreen(isBack)) {
				break;
			}
			// Calling equals on the constant means a null start screen yields false and falls to
			// START_HOMEPAGE.
			if (TabType.MY.equals(controller.getStartScreen())) {
			    controller.navigateTo(Screen.ORDER_LIST, true, null);
			    break;
			}
			controller.navigateTo(Screen.START_HOMEPAGE, true, null);
		} while (false);
		// This sits outside the block, so it is logged even when the base routing handled back.
		Analytics.trackEvent("website_success", "back", null);
		return true;
	}
}
