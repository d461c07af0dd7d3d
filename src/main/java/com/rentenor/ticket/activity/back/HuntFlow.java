/*
 * Handles back navigation for a page backed by a HuntDetailFragment. When the base route returns
 * false it opens HUNT_DETAIL, and it returns true on every path.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.hunt.HuntDetailFragment;

public final class HuntFlow extends EventPageController {

    public HuntFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    /**
     * A restored fragment is kept; without one, a new HuntDetailFragment is created.
     */
    public HuntFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        this.destination = fragment == null ? new HuntDetailFragment(destination) : fragment;
    }

    @Override
    public void onRouteEnd() {

    }

    @Override
    public boolean route(boolean tryPop) {
        // The fallback opens HUNT_DETAIL with null as the third argument and logs no analytics
        // event.
        if (!super.route(tryPop)) {
            flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
        }
        return true;
    }
}
