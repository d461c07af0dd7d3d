/*
 * Handles back presses on the passenger edit page, whose default fragment is an
 * EditPassengerFragment. When the inherited routing declines, the destination depends on three
 * things: whether the controller started on the MY tab, whether this was a normal back, and the
 * passenger list mode the page came from. Before navigating, one of two helpers may store the
 * edited passenger's id as a controller argument for the target page.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.adapter.PassengerListAdapter.PassengerListMode;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.NavigationController2.TabType;
import com.rentenor.ticket.activity.coupon.EditPassengerFragment;

import java.util.ArrayList;

public final class OrderBackHandler extends ActivityBackAction {

	public OrderBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public OrderBackHandler(NavigationController2 navController, Screen screen, BaseFragment baseFragment) {
		super(navController, screen);
		if (baseFragment == null) {
			fragment = new EditPassengerFragment(screen);
		} else {
			fragment = baseFragment;
		}
	}

	@Override
    public final boolean routeToScreen(boolean isBack) {
        do {
            if (super.routeToScreen(isBack)) {
                break;
            }
            // The MY-tab and other-tab branches differ only when the back is not normal. Normal
            // backs behave the same in both.
            if (controller.getStartScreen().equals(TabType.MY)) {
                // A normal back from MY goes to the passenger list. The exception is SELECT_FIFTH,
                // which goes to the one-key choose-passenger screen. Either way, a newly created
                // passenger id is passed on first.
                if (((EditPassengerFragment) fragment).isNormalBack) {
		            addPassengerIfNew();
                    if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.SELECT_FIFTH) {
                        controller.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                        break;
                    }
                    controller.navigateTo(Screen.LIST_PASSENGER, true, null);
                } else {
					// INSURANCE and INSURANCE_EXTRA fall through to the same screen and pass no
					// passenger. Every other case first queues the edited passenger for the target
					// page.
					switch(((EditPassengerFragment) fragment).fromChannel) {
					case INSURANCE:
					case INSURANCE_EXTRA:
						controller.navigateTo(Screen.ORDER_INSURANCE, true, null);
						break;
					// WAIT_FOR_PAY_ALT is handled here, under the MY tab, and leads to the match
					// detail screen. Outside MY, WAIT_FOR_PAY leads to REAL_TIME_ORDER_DETAIL
					// instead.
					case WAIT_FOR_PAY_ALT:
						addPassengerToList();
						controller.navigateTo(Screen.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
						break;
					case SELECT_FIFTH:
						addPassengerToList();
						controller.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
						break;
					// Any mode not listed above returns to ORDER_MODIFY after queuing the
					// passenger.
					default:
						addPassengerToList();
						controller.navigateTo(Screen.ORDER_MODIFY, true, null);
						break;
					}
                    // The break leaves the do/while once the switch has navigated, so no later
                    // step runs.
                    break;
                }
            } else if (((EditPassengerFragment) fragment).isNormalBack) {
		        addPassengerIfNew();
                if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.SELECT_FIFTH) {
	            	controller.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
	            	break;
                }
                controller.navigateTo(Screen.LIST_PASSENGER, true, null);
            } else {
                // Each matching mode breaks right after navigating. WAIT_FOR_PAY and SELECT_FIFTH
                // queue the passenger, while the two insurance modes do not.
                if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.WAIT_FOR_PAY) {
		            addPassengerToList();
                    controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                    break;
                } else if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.INSURANCE) {
                    controller.navigateTo(Screen.ORDER_INSURANCE, true, null);
                    break;
                } else if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.INSURANCE_EXTRA) {
                    controller.navigateTo(Screen.ORDER_INSURANCE, true, null);
                    break;
                } else if (((EditPassengerFragment) fragment).fromChannel == PassengerListMode.SELECT_FIFTH) {
                    addPassengerToList();
                    controller.navigateTo(Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    break;
                }
		        // This is the fallback for every other mode outside MY. It queues the passenger
		        // and returns to HUNT_DETAIL.
		        addPassengerToList();
                controller.navigateTo(Screen.HUNT_DETAIL, true, null);
            }
        } while (false);
        return true;
	}

	// Passes a newly created passenger on to the passenger list
	private void addPassengerIfNew() {
	    // A passenger id of zero is taken to mean the page created the passenger rather than
	    // edited one.
	    int passengerId = ((EditPassengerFragment) fragment).passengerId;
	    int groupId = ((EditPassengerFragment) fragment).resultId;
	    // Both conditions must hold. For example, passengerId 0 with resultId 42 stores 42 under
	    // new_add_passenger_id. passengerId 7 with resultId 42 stores nothing.
	    if (groupId > 0 && passengerId == 0) {
            controller.putArgument("new_add_passenger_id", groupId);
	    }
	}

	// Passes the resulting passenger on to be added by the target page
	private void addPassengerToList() {
	    // Unlike addPassengerIfNew, this ignores passengerId and looks only at the result id.
	    int newPassengerId = ((EditPassengerFragment) fragment).resultId;
	    // A result id of zero or below means there is nothing to hand over, so no argument is set.
	    if (newPassengerId <= 0) {
	    	return;
	    }
	    // The id is wrapped in a one-element list under key_passenger_to_add. For example,
	    // resultId 42 becomes [42].
	    ArrayList<Integer> addPassengerIds = new ArrayList<Integer>();
		addPassengerIds.add(newPassengerId);
		controller.putArgument("key_passenger_to_add", addPassengerIds);
	}

    /**
     * After the base tracking, the EditPassengerFragment re-applies its arguments.
     */
    @Override
	public final void trackLoginEvent() {
		super.trackLoginEvent();
		((EditPassengerFragment) fragment).applyArguments();
	}
}
