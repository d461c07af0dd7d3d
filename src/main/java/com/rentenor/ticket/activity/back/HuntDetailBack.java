/*
 * Returns to the hunt detail screen whenever the inherited routeToScreen returns false, and
 * reports true in every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.hunt.SearchHighBudgetResultFragment;

/**
 * Back handler for the high-budget search result screen. A restored fragment is kept; without one,
 * a new SearchHighBudgetResultFragment is created.
 */
public final class HuntDetailBack extends ActivityBackAction
{
    public HuntDetailBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    /**
     * The two-argument constructor passes null here, so it always gets a freshly built fragment
     * rather than a reused one.
     */
    public HuntDetailBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new SearchHighBudgetResultFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        // Here the only destination is HUNT_DETAIL, with no origin or channel checks and no
        // analytics event.
        if (!super.routeToScreen(b)) {
            this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
        }
        return true;
    }
    
    @Override
    public final void requestLogin() {
    }
}
