package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.hunt.SearchHighBudgetResultFragment;

/**
 * Back handler whose screen is always a new SearchHighBudgetResultFragment. No fragment can be
 * passed in.
 */
public final class HuntDetailBack extends ActivityBackAction
{
    public HuntDetailBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, (byte)0);
    }
    
    private HuntDetailBack(final NavigationController navigationController, final Screen screen, final byte b) {
        super(navigationController, screen);
        this.screenType = new SearchHighBudgetResultFragment(screen);
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        // Goes to hunt detail only when the superclass did not handle back. The method returns
        // true in every case.
        if (!super.routeToScreen(b)) {
            this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
        }
        return true;
    }
    
    /**
     * Empty body, so nothing happens here on a login request.
     */
    @Override
    public final void requestLogin() {
    }
}
