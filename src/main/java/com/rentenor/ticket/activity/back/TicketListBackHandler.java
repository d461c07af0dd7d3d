/*
 * Back handler holding a OneKeyMonitorFragment unless one is given. It behaves the same as
 * TicketListAltBackHandler: it falls back to ORDER_DETAIL and records a "ticket_list"/"back"
 * event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.order.detail.OneKeyMonitorFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 查看出票
 */
public final class TicketListBackHandler extends ActivityBackAction {

	public TicketListBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public TicketListBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OneKeyMonitorFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		// The analytics event sits outside this check, so it is recorded on every back press,
		// including those the base class handled itself.
		if (!super.routeToScreen(showUI)) {
			controller.navigateTo(NavigationController.Screen.ORDER_DETAIL, true, null);
		}
		// 出票列表回退统计
		Analytics.trackEvent("ticket_list", "back", null);
		return true;
	}
}
