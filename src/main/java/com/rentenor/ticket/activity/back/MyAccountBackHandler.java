/*
 * Back handler for the order list page, holding an OrderListFragment. Entering with a true state
 * refreshes the list at once. A back press the base class does not handle first finishes any
 * pending pull-to-refresh, then returns to MESSAGE, BANNER_URL_NAVIGATION or START_MY depending on
 * where the fragment was opened from. A login also refreshes the list.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.homepage.OrderListFragment;

/**
 * 订单列表回退
 */
public final class MyAccountBackHandler extends ActivityBackAction {

	public MyAccountBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public MyAccountBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OrderListFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public void onStateChange(boolean state, PageState previous) {
		// This method and trackLoginEvent both cast fragment to OrderListFragment, so a fragment
		// passed to the constructor must be one.
		if (state) {
			((OrderListFragment) fragment).refreshNow();
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			OrderListFragment page = (OrderListFragment) this.fragment;
			// listView may be null, so the refresh is completed only when it exists.
			if (page.listView != null) {
				page.listView.onRefreshComplete();
			}

			// The checks run in order, so a page opened from a message goes back to MESSAGE even
			// if it was also opened from a web view.
			if (this.fragment.isFromMessage()) {
				controller.navigateTo(NavigationController.Screen.MESSAGE, true, null);
			} else if (this.fragment.isFromWebview()) {
				controller.navigateTo(NavigationController.Screen.BANNER_URL_NAVIGATION, true, null);
			} else {
				controller.navigateTo(NavigationController.Screen.START_MY, true, null);
			}
		}


		return true;
	}

	@Override
	public void trackLoginEvent() {
		super.trackLoginEvent();
		((OrderListFragment) fragment).refreshNow();
	}
}
