/*
 * ShareFragment subclass that changes only its page name and sets the page id to "receive_redbag";
 * all sharing behavior is inherited.
 */
package com.rentenor.ticket.activity.order.detail;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.ShareFragment;

public final class OrderingShareFragment extends ShareFragment {
    public OrderingShareFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OrderingShareFragment() {

    }

    @Override
    protected String getPageName() {
        return "OrderingShareFragment";
    }

    @Override
    protected String getPageId() {
        return "receive_redbag";
    }
}
