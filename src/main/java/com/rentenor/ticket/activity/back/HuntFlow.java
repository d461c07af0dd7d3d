package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.hunt.HuntDetailFragment;

public final class HuntFlow extends EventPageController {

    /**
     * No constructor takes an existing fragment; a new HuntDetailFragment is always created. The
     * byte argument is ignored.
     */
    public HuntFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, (byte) 0);
    }

    private HuntFlow(BaseFlow activity, BaseFlow.Destination destination, byte unused) {
        super(activity, destination);
        this.destination = new HuntDetailFragment(destination);
    }

    @Override
    public void onRouteEnd() {

    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
        }
        return true;
    }
}
