/*
 * Handles back events by channel for a destination that defaults to a new
 * SpecialOffWebviewFragment. When the superclass route returns false, "pay_info" opens
 * REAL_TIME_PAY, "realtime_info" opens REAL_TIME_ORDER_DETAIL, and any other channel opens a
 * homepage.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.activity.webview.SpecialOffWebviewFragment;

public final class PayInfoBackHandler extends EventPageController{

    public PayInfoBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    public PayInfoBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new SpecialOffWebviewFragment(to);
        }else{
            this.destination = targetPagePage;
        }
    }

    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            // The channel is read once and matched ignoring case, so a null channel falls to the
            // homepage branch.
            String ch = destination.getChannel();

            if("pay_info".equalsIgnoreCase(ch)){
                flow.openDestination(Destination.REAL_TIME_PAY, true, null);
            }else if("realtime_info".equalsIgnoreCase(ch)){
                flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
            }else{
                // The session info's enable flag picks the webview homepage over the native
                // homepage.
                if(AppUtil.getSessionInfo().enable){
                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                }else{
                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                }
            }
        }
        
        return true;
    }

}
