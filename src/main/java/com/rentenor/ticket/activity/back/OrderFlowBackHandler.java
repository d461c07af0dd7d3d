/*
 * Back handler for the order detail flow, holding an OrderDetailFragment. On an unhandled back
 * press it picks the target from the controller's tab. On MY it records an event named after the
 * sub-view currently shown, then returns to the message page, START_MY or the order list. On HUNT
 * it goes to START_HUNT, and on HOMEPAGE to the banner web view or the one-key submit page.
 * Entering the page either sets the status bar color, when the previous state is an
 * OrderDetailSelfBackHandler, or reloads the order; a login reloads it as well.
 */
package com.rentenor.ticket.activity.back;

import android.graphics.Color;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.OrderCancelFragment;
import com.rentenor.ticket.activity.order.detail.OrderDetailFragment;
import com.rentenor.ticket.activity.order.detail.OrderDetailPage;
import com.rentenor.ticket.activity.order.detail.OrderPauseView;
import com.rentenor.ticket.activity.order.detail.OrderSuccessView;
import com.rentenor.ticket.activity.order.detail.PrepaidFailView;
import com.rentenor.ticket.activity.realtime.SpecialOfferTicketFailView;
import com.rentenor.ticket.activity.realtime.SpecialOfferTicketingView;
import com.rentenor.ticket.track.Analytics;

/**
 * 订单流程回退类
 */
public final class OrderFlowBackHandler extends ActivityBackAction {

	public OrderFlowBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public OrderFlowBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new OrderDetailFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {
			// equals is called on getTabType's result, so the tab type must be non-null here. A
			// tab other than MY, HUNT or HOMEPAGE navigates nowhere, though the method still
			// returns true.
			if (controller.getTabType().equals(NavigationController2.TabType.MY)) {

				OrderDetailFragment page = (OrderDetailFragment) this.fragment;

				// The instanceof chain stops at the first match, so a view of two listed types
				// records only the earlier event. A currentPage of none of these types, or null,
				// records nothing.
				if (page.currentPage instanceof OrderSuccessView) {
					Analytics.trackEvent("order_success", "back", null);
				} else if (page.currentPage instanceof OrderCancelFragment) {
					Analytics.trackEvent("order_cancel", "back", null);
				} else if (page.currentPage instanceof OrderDetailPage) {
					Analytics.trackEvent("ordering", "back", null);
				} else if (page.currentPage instanceof SpecialOfferTicketingView) {
					Analytics.trackEvent("order_issue", "back", null);
				} else if (page.currentPage instanceof SpecialOfferTicketFailView) {
					Analytics.trackEvent("order_issue_fail", "back", null);
				} else if (page.currentPage instanceof OrderPauseView) {
					Analytics.trackEvent("order_timeout", "back", null);
				} else if (page.currentPage instanceof PrepaidFailView) {
					Analytics.trackEvent("one_yuan_order_issue_fail", "back", null);
				}

				// The order sets the priority: coming from a message beats fromOrderSubmit, which
				// beats hasOpenAction. The last two both lead to START_MY, and only when all three
				// are false does it go to ORDER_LIST.
				if (this.fragment.isFromMessage()) {
					controller.navigateTo(NavigationController.Screen.MESSAGE, true, null);
				} else if (((OrderDetailFragment) this.fragment).fromOrderSubmit) {
					controller.navigateTo(NavigationController.Screen.START_MY, true, null);
				} else if(((OrderDetailFragment) this.fragment).hasOpenAction){
					controller.navigateTo(NavigationController.Screen.START_MY, true, null);
				} else {
					controller.navigateTo(NavigationController.Screen.ORDER_LIST, true, null);
				}
			} else if (controller.getTabType().equals(NavigationController2.TabType.HUNT)) {
				controller.navigateTo(NavigationController.Screen.START_HUNT, true, null);
			} else if (controller.getTabType().equals(NavigationController2.TabType.HOMEPAGE)) {
				if(fragment.isFromWebview()) {
					controller.navigateTo(NavigationController.Screen.BANNER_URL_NAVIGATION, true, null);
				} else {
					controller.navigateTo(NavigationController.Screen.SUBMIT_ORDER_ONE_KEY, true, null);
				}
			}
		}
		return true;
	}

	@Override
	public void onStateChange(boolean state, PageState previous) {
		if (state) {
			// Coming back from the web view handler does not reload the order. The status bar gets
			// the parsed "#675F6D" when orderStatus is PREPAYED or PAYED, compared
			// case-insensitively, and -1 otherwise; a null orderStatus also gives -1.
			if (previous instanceof OrderDetailSelfBackHandler) {
				if ("PREPAYED".equalsIgnoreCase(((OrderDetailFragment) fragment).orderStatus)
					|| "PAYED".equalsIgnoreCase(((OrderDetailFragment) fragment).orderStatus)) {
					controller.setStatusBarColor(Color.parseColor("#675F6D"));
				} else {
					controller.setStatusBarColor(-1);
				}
			} else {
				((OrderDetailFragment) fragment).loadOrder(state);
			}
		}
	}

	@Override
	public void trackLoginEvent() {
		super.trackLoginEvent();
		((OrderDetailFragment) fragment).loadOrder(true);
	}
}
