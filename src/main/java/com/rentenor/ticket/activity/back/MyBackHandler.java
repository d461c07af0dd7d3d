/*
 * Handles back from the contact info page, a ContactInfoFragment unless a page is supplied. When
 * the inherited route logic does not take the back press, the flow opens the MY start page, and
 * route always returns true. A completed login reloads the page's contact info after the inherited
 * handling.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.fragment.ContactInfoFragment;

public final class MyBackHandler extends EventPageController {
    public MyBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public MyBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new ContactInfoFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        if (super.route(isFromUser)) {
            return true;
        }

        flow.openDestination(Destination.START_MY, true, null);
        return true;
    }

    @Override
    public final void requestLogin() {
        super.requestLogin();
        ((ContactInfoFragment) destination).loadContactInfo();
    }

}
