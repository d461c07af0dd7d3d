/*
 * Back handler for the about page. It holds an AboutFragment, or the fragment passed in. When the
 * base class does not handle a back press, it returns to START_MY and records an "about"/"back"
 * analytics event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.coupon.AboutFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 关于二级页面回退
 */
public final class AboutBackHandler extends BaseBackHandler {

	/**
	 * Passes a null fragment so that the three-argument constructor builds a new AboutFragment for
	 * the screen.
	 */
	public AboutBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public AboutBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new AboutFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			controller.navigateTo(NavigationController.Screen.START_MY, true, null);
			// 关于页回退统计
			Analytics.trackEvent("about", "back", null);
		}
		// Returns true every time, even when the base class handled the press itself.
		return true;
	}
}
