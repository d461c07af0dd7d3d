/*
 * Handles back events for a destination that defaults to a new OrderModifyFragment. When the
 * superclass route returns false it opens ORDER_DETAIL, passing this handler as the third argument
 * where the other handlers pass null. After the leaving animation, the page restores its selected
 * passengers.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.OrderModifyFragment;
import com.rentenor.ticket.track.Analytics;

public final class OrderDetailBackHandler extends EventPageController {
    
    public OrderDetailBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    public OrderDetailBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        // postRouteEvent casts destination to OrderModifyFragment, so a supplied page must be of
        // that type.
        if(targetPagePage == null){
            this.destination = new OrderModifyFragment(to);
        }else{
            this.destination = targetPagePage;
        }
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            flow.openDestination(Destination.ORDER_DETAIL, true,this);
            // The 'edit'/'back' event is sent only when this handler does the routing, and after
            // ORDER_DETAIL is opened.
            Analytics.trackEvent("edit", "back", null);
        }
        return true;
    }

    @Override
    public final void postRouteEvent(boolean fromEndPageLeavingAnimationEnd,PageRouter router) {
        super.postRouteEvent(fromEndPageLeavingAnimationEnd,router);
        if(fromEndPageLeavingAnimationEnd){
            ((OrderModifyFragment) destination).restoreSelectedPassengers();
        }
    }
    
}
