/*
 * Back handler for the ticket list page, holding a TicketListFragment. An unhandled back press
 * returns to ORDER_DETAIL.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.order.TicketListFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 查看出票
 */
public final class TicketListAltBackHandler extends ActivityBackAction {

	public TicketListAltBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public TicketListAltBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new TicketListFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		// The "ticket_list"/"back" event after this block is recorded on every call, whether the
		// base class handled the press or this method navigated to ORDER_DETAIL. After that the
		// method returns true.
		if (!super.routeToScreen(showUI)) {
			controller.navigateTo(NavigationController.Screen.ORDER_DETAIL, true, null);
		}
		// 出票列表回退统计
		Analytics.trackEvent("ticket_list", "back", null);
		return true;
	}
}
