/*
 * Handles back events for a destination that defaults to a new OrderingShareFragment, opening
 * ORDER_DETAIL when the superclass route returns false.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.order.OrderingShareFragment;
import com.rentenor.ticket.track.Analytics;

public final class RedbagBackHandler extends EventPageController {

    public RedbagBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    public RedbagBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new OrderingShareFragment(to);
        }else{
            this.destination = targetPagePage;
        }
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            flow.openDestination(Destination.ORDER_DETAIL, true,null);
        }
        // 'receive_redbag'/'back' is sent on every call, including when the superclass handled the
        // route.
        Analytics.trackEvent("receive_redbag", "back", null);
        // Reports the back event as handled in every case.
        return true;
    }

}
