/*
 * Handles back navigation for HuntOrderSubmittedFragment: when the inherited routeToScreen returns
 * false, two fragment flags choose which order submission screen to return to. After login
 * tracking, the fragment reloads its pay info.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.hunt.HuntOrderSubmittedFragment;

public final class SubmitOrderBack extends ActivityBackAction
{
    public SubmitOrderBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public SubmitOrderBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new HuntOrderSubmittedFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            // A one-key order with switchedOneYuan set goes to the switched one-yuan submit
            // screen, and a one-key order without it goes to one-key submit. Any other order goes
            // to one-yuan submit, where switchedOneYuan is ignored.
            if (((HuntOrderSubmittedFragment)this.screenType).oneKeyOrder) {
                if (((HuntOrderSubmittedFragment)this.screenType).switchedOneYuan) {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                }
                else {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
                }
            }
            else {
                this.controller.navigateTo(Screen.SUBMIT_ORDER_ONE_YUAN, true, null);
            }
        }
        return true;
    }
    
    @Override
    public final void trackLoginEvent() {
        // The base login tracking runs first, and the pay info is loaded afterwards.
        super.trackLoginEvent();
        ((HuntOrderSubmittedFragment)this.screenType).loadPayInfo();
    }
}
