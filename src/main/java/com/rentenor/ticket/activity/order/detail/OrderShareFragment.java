/*
 * ShareFragment subclass that only reports its page name. It declares DialogEventListener but
 * defines no listener methods itself, so any it needs come from ShareFragment or the interface.
 */
package com.rentenor.ticket.activity.order.detail;

import com.rentenor.ticket.activity.dialog.DialogEventListener;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.ShareFragment;

public final class OrderShareFragment extends ShareFragment implements DialogEventListener {

    public OrderShareFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OrderShareFragment() {

    }

    @Override
    protected String getPageName() {
        return "OrderShareFragment";
    }
}
