/*
 * Back action for the invite page, holding an InviteFragment unless a fragment is supplied.
 * Routing defers to the inherited route and, when that reports false, opens the START_MY
 * destination instead; an invite back event is then logged.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.InviteFragment;
import com.rentenor.ticket.track.Analytics;

public final class InviteBackAction extends ReloadBackHandler {

    public InviteBackAction(NavigationController flow, Destination destination)
    {
        this(flow, destination, null);
    }

    public InviteBackAction(NavigationController flow, Destination destination, BaseFragment fragment)
    {
        super(flow, destination);

        if (fragment == null)
        {
            this.destination = new InviteFragment(destination);
        }
        else
        {
            this.destination = fragment;
        }
    }

    @Override
    public final boolean route(boolean ignoreAuth)
    {
        if (!super.route(ignoreAuth))
        {
            flow.openDestination(Destination.START_MY, true, null);
        }
        // Logged on both paths, and true is returned even when the fallback opened START_MY.
        Analytics.trackEvent("invite", "back", null);
        return true;
    }
}
