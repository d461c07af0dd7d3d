/*
 * Drives the passenger list page, a PassengerListFragment by default. When the inherited route
 * returns false, the back route calls onRefreshComplete on the list view if it exists. It then has
 * the fragment put its passenger arguments and picks a destination from two inputs: the flow's
 * start page type and the adapter's passenger mode. Post-route and login both make the fragment
 * apply a new passenger result. route returns true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.PassengerListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.NavigationController.PageType;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.track.Analytics;

import static com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode.*;

public final class PassengerListController extends EventPageController {

	public PassengerListController(final NavigationController flow, final Destination thizDest) {
		this(flow, thizDest, null);
	}

	public PassengerListController(final NavigationController flow, final Destination thizDest, final BaseFragment customizedPageFragment) {
		super(flow, thizDest);
		if (customizedPageFragment == null) {
			this.destination = new PassengerListFragment(thizDest);
		} else {
			this.destination = customizedPageFragment;
		}
	}

	@Override
	public boolean route(final boolean hasPermission) {
		if (!super.route(hasPermission)) {
			final PassengerListFragment passengerList = (PassengerListFragment) this.destination;
			// passengerListView is null-checked before onRefreshComplete is called on it.
			if (passengerList.passengerListView != null) {
				passengerList.passengerListView.onRefreshComplete();
			}
			// In every start-state branch, putPassengerArgs runs before the mode switch and any
			// openDestination call. For HOMEPAGE, MODE_SELECT_NEW goes to HUNT_DETAIL,
			// MODE_SELECT_INVOLVED goes to REAL_TIME_ORDER_DETAIL, and other modes open nothing.
			// The passenger/back event is logged only in this branch.
			if (PageType.HOMEPAGE.equals(this.flow.getStartState())) {
				((PassengerListFragment) this.destination).putPassengerArgs();
				switch (((PassengerListFragment) this.destination).passengerAdapter.getMode()) {
					case MODE_SELECT_NEW:
						this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
						break;
					case MODE_SELECT_INVOLVED:
						this.flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
						break;
					default:
						break;
				}
				Analytics.trackEvent("passenger", "back", null);
			} else if (PageType.MY.equals(this.flow.getStartState())) {
				((PassengerListFragment) this.destination).putPassengerArgs();
				// MY has the widest mapping: EXISTING to ORDER_MODIFY, INVOLVED to
				// REAL_TIME_ORDER_DETAIL, CHILD to REALTIME_ONE_YUAN_MATCH_DETAIL and ORDER_SUBMIT
				// to START_MY. SELECT_NEW, and any mode not listed, opens nothing.
				switch (((PassengerListFragment) this.destination).passengerAdapter.getMode()) {
					case MODE_SELECT_EXISTING:
						this.flow.openDestination(Destination.ORDER_MODIFY, true, null);
						break;
					case MODE_SELECT_INVOLVED:
						this.flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
						break;
					case MODE_SELECT_CHILD:
						this.flow.openDestination(Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
						break;
					case MODE_ORDER_SUBMIT:
						this.flow.openDestination(Destination.START_MY, true, null);
						break;
					case MODE_SELECT_NEW:
						break;
				}
			} else if (PageType.HUNT.equals(this.flow.getStartState())) {
				((PassengerListFragment) this.destination).putPassengerArgs();
				// HUNT maps modes the same way as HOMEPAGE but logs no event.
				switch (((PassengerListFragment) this.destination).passengerAdapter.getMode()) {
					case MODE_SELECT_NEW:
						this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
						break;
					case MODE_SELECT_INVOLVED:
						this.flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
						break;
					default:
						break;
				}
			} else if (PageType.DISCOVER_OR_V3SPECIAL.equals(this.flow.getStartState())) {
				((PassengerListFragment) this.destination).putPassengerArgs();
				// DISCOVER_OR_V3SPECIAL maps the same two modes as HUNT, listed in the other
				// order.
				switch (((PassengerListFragment) this.destination).passengerAdapter.getMode()) {
					case MODE_SELECT_INVOLVED:
						this.flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
						break;
					case MODE_SELECT_NEW:
						this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
						break;
					default:
						break;
				}
			} else if (PageType.TODAY_SPECIAL.equals(this.flow.getStartState())) {
				((PassengerListFragment) this.destination).putPassengerArgs();
				// TODAY_SPECIAL repeats the DISCOVER_OR_V3SPECIAL mapping; a start state matching
				// no branch gets neither putPassengerArgs nor navigation.
				switch (((PassengerListFragment) this.destination).passengerAdapter.getMode()) {
					case MODE_SELECT_INVOLVED:
						this.flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
						break;
					case MODE_SELECT_NEW:
						this.flow.openDestination(Destination.HUNT_DETAIL, true, null);
						break;
					default:
						break;
				}
			}
			// This check runs for every start state, so with fromMine set passengers_list/back is
			// logged alongside any passenger/back event from the HOMEPAGE branch.
			if (((PassengerListFragment) this.destination).fromMine) {
				Analytics.trackEvent("passengers_list", "back", null);
			}
		}
		return true;
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		// applyNewPassengerResult runs after the inherited post-route work whatever doRoute is;
		// the cast requires a PassengerListFragment.
		super.postRouteEvent(doRoute, backTarget);
		((PassengerListFragment) this.destination).applyNewPassengerResult();
	}

	@Override
	public void requestLogin() {
		// Login applies the same passenger result update, after the inherited login handling.
		super.requestLogin();
		((PassengerListFragment) this.destination).applyNewPassengerResult();
	}
}
