/*
 * Drives the order result page, an OrderResultDelegate that holds one of several sub-pages in
 * currentPage. When the inherited route returns false, the back route picks a destination from the
 * flow's start page type and, for MY, logs which sub-page was left. After a real route it either
 * reloads the order or, when backTarget is an OrderDetailContextController, sets a permission
 * color from the order status. Login also reloads the order.
 */
package com.rentenor.ticket.activity.back;

import android.graphics.Color;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.officialorder.OrderIssueFailPage;
import com.rentenor.ticket.activity.officialorder.OrderIssuePage;
import com.rentenor.ticket.activity.order.OneYuanOrderIssueFailPage;
import com.rentenor.ticket.activity.order.OrderCancelPage;
import com.rentenor.ticket.activity.order.OrderResultDelegate;
import com.rentenor.ticket.activity.order.OrderSuccessPage;
import com.rentenor.ticket.activity.order.OrderTimeoutPage;
import com.rentenor.ticket.activity.order.OrderingPage;
import com.rentenor.ticket.track.Analytics;

public final class OrderResultController extends EventPageController {

	public OrderResultController(final NavigationController flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public OrderResultController(final NavigationController flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new OrderResultDelegate(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			if (this.flow.getStartState().equals(PageType.MY)) {
				// The cast requires the destination to be an OrderResultDelegate, so a custom
				// fragment of another type would throw here.
				final OrderResultDelegate fragment = (OrderResultDelegate) this.destination;
				// The instanceof chain logs one back event named after the current sub-page and
				// stops at the first match; a currentPage of any other type, or null, logs
				// nothing.
				if (fragment.currentPage instanceof OrderSuccessPage) {
					Analytics.trackEvent("order_success", "back", null);
				} else if (fragment.currentPage instanceof OrderCancelPage) {
					Analytics.trackEvent("order_cancel", "back", null);
				} else if (fragment.currentPage instanceof OrderingPage) {
					Analytics.trackEvent("ordering", "back", null);
				} else if (fragment.currentPage instanceof OrderIssuePage) {
					Analytics.trackEvent("order_issue", "back", null);
				} else if (fragment.currentPage instanceof OrderIssueFailPage) {
					Analytics.trackEvent("order_issue_fail", "back", null);
				} else if (fragment.currentPage instanceof OrderTimeoutPage) {
					Analytics.trackEvent("order_timeout", "back", null);
				} else if (fragment.currentPage instanceof OneYuanOrderIssueFailPage) {
					Analytics.trackEvent("one_yuan_order_issue_fail", "back", null);
				}
				// The destination follows a priority: MESSAGE if the page came from a message,
				// else START_MY if either showMyPage or showMyPageAlt is set, else ORDER_LIST.
				if (this.destination.isFromMessage()) {
					this.flow.openDestination(Destination.MESSAGE, true, null);
				} else if (fragment.showMyPage) {
					this.flow.openDestination(Destination.START_MY, true, null);
				} else if (fragment.showMyPageAlt) {
					this.flow.openDestination(Destination.START_MY, true, null);
				} else {
					this.flow.openDestination(Destination.ORDER_LIST, true, null);
				}
			} else if (this.flow.getStartState().equals(PageType.HUNT)) {
				// A HUNT start state always goes back to START_HUNT, and no analytics event is
				// logged.
				this.flow.openDestination(Destination.START_HUNT, true, null);
			} else if (this.flow.getStartState().equals(PageType.HOMEPAGE)) {
				// A HOMEPAGE start state goes to BANNER_URL_NAVIGATION if the page was reached
				// from a web view, else to SUBMIT_ORDER_ONE_KEY. Any other start state opens
				// nothing, but true is still returned.
				if (this.destination.isFromWebview()) {
					this.flow.openDestination(Destination.BANNER_URL_NAVIGATION, true, null);
				} else {
					this.flow.openDestination(Destination.SUBMIT_ORDER_ONE_KEY, true, null);
				}
			}
		}
		return true;
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		super.postRouteEvent(doRoute, backTarget);
		// When doRoute is false, nothing beyond the inherited work happens.
		if (doRoute) {
			// A backTarget of any other type, including null, reloads the order with true; only an
			// OrderDetailContextController target skips the reload.
			if (!(backTarget instanceof OrderDetailContextController)) {
				((OrderResultDelegate) this.destination).loadOrder(true);
			} else {
				// Constants are on the left and the match ignores case, so a null orderStatus
				// takes the white branch. For example, "payed" or "PREPAYED" gives #675F6D, while
				// "CANCELED" or null gives Color.WHITE.
				if ("PREPAYED".equalsIgnoreCase(((OrderResultDelegate) this.destination).orderStatus) || "PAYED".equalsIgnoreCase((((OrderResultDelegate) this.destination).orderStatus))) {
					this.flow.checkPermission(Color.parseColor("#675F6D"));
				} else {
					this.flow.checkPermission(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void requestLogin() {
		// After login the order is reloaded with the same true argument used after a route.
		super.requestLogin();
		((OrderResultDelegate) this.destination).loadOrder(true);
	}
}
