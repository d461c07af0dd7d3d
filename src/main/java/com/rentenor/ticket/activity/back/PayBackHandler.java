/*
 * Handles back events for a destination that defaults to a new RealTimeSubmitOrderFragment, and
 * restores that page's state. When the superclass route returns false, route sends a 'pay'/'back'
 * event. It then opens a homepage for a recovered page, or chooses by channel among the coupon
 * list, the order list, a homepage and REAL_TIME_ORDER_DETAIL. postRouteEvent restores the page's
 * state after the leaving animation. onRouteEnd runs the superclass step, then asks the page to
 * show its timeout hint.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.RealTimeSubmitOrderFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.cache.OrderResumeCache;

public final class PayBackHandler extends EventPageController {
    
    public PayBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to, null);
    }
    
    public PayBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        // All three overrides cast destination to RealTimeSubmitOrderFragment, so a supplied page
        // must be of that type.
        if(targetPagePage == null){
            this.destination = new RealTimeSubmitOrderFragment(to);
        }else{
            this.destination = targetPagePage;
        }
    }
    
    @Override
    public final void postRouteEvent(boolean fromEndPageLeavingAnimationEnd,PageRouter pageRouter){
        super.postRouteEvent(fromEndPageLeavingAnimationEnd,pageRouter);
        // This runs only after the leaving animation. Insurance and coupon choices are restored
        // before any cached pay info is restored onto the page.
        if(fromEndPageLeavingAnimationEnd){
            ((RealTimeSubmitOrderFragment) destination).restoreInsurance();
            ((RealTimeSubmitOrderFragment) destination).restoreCoupon();
            // Cached pay info is applied only when present and is then cleared, so a later
            // post-route event finds null and skips this step.
            if(OrderResumeCache.getInstance().getPayInfo() != null) {
                ((RealTimeSubmitOrderFragment) destination).restorePayInfo();
                OrderResumeCache.getInstance().clearPayInfo();
            }
    
        }
    }
    
    @Override
    public final void onRouteEnd(){
        // The superclass step runs before the timeout hint is shown.
        super.onRouteEnd();
        ((RealTimeSubmitOrderFragment) destination).showTimeoutHint();
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            Analytics.trackEvent("pay", "back", null);
            
            // A recovered page ignores its channel and goes straight to a homepage chosen by the
            // session's enable flag.
            if(destination.isFromRecover()){
                if(AppUtil.getSessionInfo().enable){
                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                }else{
                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                }
            }else{
                // Channels are compared ignoring case; for example "Voucher_List" opens
                // COUPON_LIST, and a null or unmatched channel opens REAL_TIME_ORDER_DETAIL.
                if("voucher_list".equalsIgnoreCase(destination.getChannel())){
                    flow.openDestination(Destination.COUPON_LIST, true, null);
                }else if("all_order_list".equalsIgnoreCase(destination.getChannel())){

                    flow.openDestination(Destination.ORDER_LIST, true, null);
                }else if("homepage".equalsIgnoreCase(destination.getChannel())){
                    if(AppUtil.getSessionInfo().enable){
                        flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                    }else{
                        flow.openDestination(Destination.START_HOMEPAGE, true, null);
                    }
                }else{

                    flow.openDestination(Destination.REAL_TIME_ORDER_DETAIL, true, null);
                }
            }
            
        }
       
        
        // Reports the back event as handled in every case, including when the superclass did the
        // routing.
        return true;
    }    
}
