/*
 * Back handler for the one-yuan match order monitor, holding a
 * OneYuanMatchRealTimeOrderDetailFragment. Coming back to the page reloads its data, and an
 * unhandled back press goes to ORDER_ONE_YUAN_MONITOR. A login sets the fragment's
 * retrieve-on-back flag and then reloads.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.realtime.OneYuanMatchRealTimeOrderDetailFragment;

/**
 * 一元比赛监控回退代理类
 */
public final class OneYuanMonitorBackHandler extends ActivityBackAction {

	public OneYuanMonitorBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public OneYuanMonitorBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OneYuanMatchRealTimeOrderDetailFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public void onStateChange(boolean isBack, PageState previous) {
		// Only a back move reloads here; a forward move leaves the fragment as it is. The cast
		// means a fragment passed to the constructor must be of this type.
		if (isBack) {
			((OneYuanMatchRealTimeOrderDetailFragment) fragment).initData();
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			controller.navigateTo(NavigationController.Screen.ORDER_ONE_YUAN_MONITOR, true, null);
		}
		return true;
	}

	@Override
	public void trackLoginEvent() {
		// The retrieve-on-back flag is set first, then initData runs, the same call onStateChange
		// makes on a back move.
		super.trackLoginEvent();
		((OneYuanMatchRealTimeOrderDetailFragment) fragment).setRetrieveOnBack(true);
		((OneYuanMatchRealTimeOrderDetailFragment) fragment).initData();
	}
}
