/*
 * Handles a back event by reporting it handled without opening a page and without calling the
 * superclass route.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;

public class DefaultBackHandler extends EventPageController {

    public DefaultBackHandler(NavigationController mController, Destination to) {
        super(mController, to);
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        return true;
    }

}
