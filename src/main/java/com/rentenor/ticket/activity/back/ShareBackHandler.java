/*
 * Handles back events as a ReloadBackHandler subclass, with a destination that defaults to a new
 * OrderShareFragment. When the superclass route returns false it opens ORDER_DETAIL and then sends
 * a 'share'/'back' event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.order.OrderShareFragment;
import com.rentenor.ticket.track.Analytics;

public final class ShareBackHandler extends ReloadBackHandler{

    public ShareBackHandler(NavigationController navigator, Destination targetPageType) {
        this(navigator, targetPageType,null);
    }
    
    public ShareBackHandler(NavigationController navigator, Destination targetPageType,BaseFragment targetPagePage) {
        super(navigator, targetPageType);
        if(targetPagePage == null){
            this.destination = new OrderShareFragment(targetPageType);
        }else{
            this.destination = targetPagePage;
        }
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            flow.openDestination(Destination.ORDER_DETAIL, true,null);
            // The event is sent only when this handler did the routing, after ORDER_DETAIL has
            // been opened.
            Analytics.trackEvent("share", "back", null);
        }
        return true;
    }
}
