/*
 * Handles back events for a RealTimePayState destination, which is created from the given
 * Destination by default. When the superclass route returns false it opens
 * SUBMIT_ORDER_SWITCH_ONE_YUAN if the state's switchOneYuan flag is set, and REAL_TIME_PAY
 * otherwise. requestLogin runs the superclass step and then reloads the state.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.officialorder.RealTimePayState;

public final class RealTimePayBackHandler extends EventPageController {

    public RealTimePayBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    /**
     * route and requestLogin cast destination to RealTimePayState, so a supplied page must be of
     * that type.
     */
    public RealTimePayBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new RealTimePayState(to);
        }else{
            this.destination = targetPagePage;
        }
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            if(((RealTimePayState) destination).switchOneYuan){
                flow.openDestination(Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
            }else{
                flow.openDestination(Destination.REAL_TIME_PAY, true, null);
            }
            
        }
        return true;
    }
    
    @Override
    public final void requestLogin(){
        super.requestLogin();
        ((RealTimePayState) destination).reload();
    
    }

}
