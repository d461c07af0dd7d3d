/*
 * Handles back navigation for the help page on top of ReloadBackHandler, backed by a HelpFragment
 * unless one is passed in. When the base route returns false it opens START_MY and logs a help
 * "back" event; it returns true either way.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.HelpFragment;
import com.rentenor.ticket.track.Analytics;

public final class HelpFlow extends ReloadBackHandler {

    /**
     * Takes a NavigationController, not the BaseFlow that most flows here take.
     */
    public HelpFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HelpFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public HelpFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            flow.openDestination(BaseFlow.Destination.START_MY, true, null);
            Analytics.trackEvent("help", "back", null);
        }
        return true;
    }
}
