/*
 * Handles back events for a TimeoutOrderState destination, which is the default page. When the
 * superclass route returns false it sends a 'timeout_ordering'/'back' event only if the state's
 * timeoutHint is set. It then picks the next page from the state's sourcePage.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.officialorder.TimeoutOrderState;
import com.rentenor.ticket.track.Analytics;

public final class TimeoutOrderBackHandler extends EventPageController {

    public TimeoutOrderBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    public TimeoutOrderBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new TimeoutOrderState(to);
        }else{
            this.destination = targetPagePage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){

            // When timeoutHint is false no event is sent, but routing continues.
            if(((TimeoutOrderState) destination).timeoutHint){
                Analytics.trackEvent("timeout_ordering", "back", null);
            }
            // Only a sourcePage of SUBMIT_ORDER_SWITCH_ONE_YUAN leads to
            // REALTIME_ONE_YUAN_MATCH_DETAIL; every other value opens REAL_TIME_ORDER_DETAIL.
            switch(((TimeoutOrderState) destination).sourcePage){
                
                case SUBMIT_ORDER_SWITCH_ONE_YUAN:
                    flow.openDestination(Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
                    break;
    
                default:
                    flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
                    break;
            }
        }
        return true;

    }
    
}
