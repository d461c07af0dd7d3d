/*
 * Handles back navigation for InviteFragment on a tab controller: when the inherited routeToScreen
 * returns false, it navigates to the My start screen.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.coupon.InviteFragment;
import com.rentenor.ticket.track.Analytics;

public final class InviteBack extends BaseBackHandler
{
    public InviteBack(final TabNavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public InviteBack(final TabNavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new InviteFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            this.controller.navigateTo(Screen.START_MY, true, null);
        }
        // The invite back event is tracked on every call, even when the base call returned true
        // and no navigation happened here.
        Analytics.trackEvent("invite", "back", null);
        return true;
    }
}
