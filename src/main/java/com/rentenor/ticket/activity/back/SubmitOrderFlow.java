/*
 * Handles back navigation for the submit-order page, backed by a SubmitOrderFragment. When the
 * base route returns false, route sends the user to one of three submit-order destinations, chosen
 * by the fragment's hasOneKey and isSwitchOneYuan flags. requestLogin refreshes the order, and
 * route returns true on every path.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.hunt.SubmitOrderFragment;

public final class SubmitOrderFlow extends EventPageController {

    public SubmitOrderFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new SubmitOrderFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public SubmitOrderFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            // isSwitchOneYuan counts only when hasOneKey is set. true/true opens
            // SUBMIT_ORDER_SWITCH_ONE_YUAN, true/false opens SUBMIT_ORDER_ONE_KEY, and a false
            // hasOneKey opens SUBMIT_ORDER_ONE_YUAN whatever the other flag.
            if (((SubmitOrderFragment) destination).hasOneKey) {
                if (((SubmitOrderFragment) destination).isSwitchOneYuan) {
                    flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                } else {
                    flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_KEY, true, null);
                }
            } else {
                flow.openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_YUAN, true, null);
            }
        }
        return true;
    }

    @Override
    public void requestLogin() {
        // The order is refreshed after the base login step, once the user has signed in.
        super.requestLogin();
        ((SubmitOrderFragment) destination).refreshOrder();
    }
}
