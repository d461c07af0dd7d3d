/*
 * Back handler for InsuranceDetailFragment that returns to the order detail screen when the
 * inherited routeToScreen returns false; it always reports true.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.order.detail.InsuranceDetailFragment;

public final class OrderDetailBack extends ActivityBackAction
{
    public OrderDetailBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    /**
     * Passing null builds a new InsuranceDetailFragment for this screen; otherwise the given
     * fragment is reused as the screen's fragment.
     */
    public OrderDetailBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new InsuranceDetailFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            this.controller.navigateTo(Screen.ORDER_DETAIL, true, null);
        }
        return true;
    }
}
