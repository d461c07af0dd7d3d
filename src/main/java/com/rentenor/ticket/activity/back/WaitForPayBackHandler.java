/*
 * Handles back events for a WaitForPayState destination and brings that state up to date. When the
 * superclass route returns false, route sends a 'wait_for_pay'/'back' event. It then picks the
 * next page from flow.getStartState() and the destination's channel and origin, using the same
 * branches as ChoiseSellerBackHandler except that an unmatched channel under HOMEPAGE opens
 * nothing. After the leaving animation, postRouteEvent consumes any cached realtime info before
 * restoreState runs. requestLogin flags a refresh every time, then restores.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.officialorder.WaitForPayState;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.cache.OrderResumeCache;
import com.rentenor.ticket.util.AppUtil;

public final class WaitForPayBackHandler extends EventPageController {

    public WaitForPayBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to,null);
    }
    
    /**
     * postRouteEvent and requestLogin cast destination to WaitForPayState, so a supplied page must
     * be of that type.
     */
    public WaitForPayBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new WaitForPayState(to);
        }else{
            this.destination = targetPagePage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){

            // Sent before the page is chosen, and only when this handler does the routing.
            Analytics.trackEvent("wait_for_pay", "back", null);
            
            // Start states other than the four listed open no page, but route still returns true.
            switch (flow.getStartState()) {
                case MY:
                    // In the MY case a null or unmatched channel opens ORDER_DETAIL.
                    if("hunt_search_result".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                    }else if("more_special_offer".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.ORDER_MORE_SPECIAL_DEAL, true, null);
                    }else{
                        flow.openDestination(Destination.ORDER_DETAIL, true, null);
                    }
                    break;
                case HUNT:
                    // The checks run in order and ignore case; for example
                    // "hunt_search_result_recommend" fails the first two tests and opens
                    // HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND.
                    if("hunt_search_result_high_budget".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET, true, null);
                    }else if("hunt_start".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.START_HUNT, true, null);
                    }else if("hunt_search_result_recommend".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, true, null);
                    }else{
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                    }
                    break;
                case HOMEPAGE:
                    // Webview origin wins over push-intent or recovery origin when both are set.
                    if(destination.isFromWebview()){

                        flow.openDestination(Destination.BANNER_URL_NAVIGATION, true, null);
                    }else if(destination.isFromPushIntent() || destination.isFromRecover()){
                
                        if(AppUtil.getSessionInfo().enable){
                            flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                        }else{
                            flow.openDestination(Destination.START_HOMEPAGE, true, null);
                        }
                    }else{
                        // Lower-casing lets, for example, "Today_Special" match its case and open
                        // START_DISCOVER.
                        switch(destination.getChannel().toLowerCase()){
                            case "today_special":
                                flow.openDestination(Destination.START_DISCOVER, true, null);
                                break;
                                
                            case "uri":
                                flow.openDestination(Destination.MESSAGE, true, null);
                                break;
                                
                            case "order_detail":
                                flow.openDestination(Destination.ORDER_DETAIL, true, null);
                                break;
                                
                            case "hunt_search_result":
                                flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                                break;
                            case "hunt_search_result_high_budget":
                                flow.openDestination(Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET, true, null);
                                break;
                            // A channel with no case here opens no page, where
                            // ChoiseSellerBackHandler opens a homepage.
                            default: 
                                break;
                        }
                    }
                    break;
                case DISCOVER_OR_V3SPECIAL:
                    // Any channel other than hunt_search_result, including null, opens CITY_INTRO.
                    if("hunt_search_result".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                    }else{
                        flow.openDestination(Destination.CITY_INTRO, true, null);
                    }
                    break;
                default:
                    break;
            }
        }
        
        
        
        return true;
    }

    @Override
    public final void postRouteEvent(boolean fromEndPageLeavingAnimationEnd,PageRouter router) {
        super.postRouteEvent(fromEndPageLeavingAnimationEnd,router);
        if(fromEndPageLeavingAnimationEnd){
            // 如果恢复回来，直接拉取订单状态
            if(OrderResumeCache.getInstance().getRealtimeInfo() != null) {
                // Clearing the cache means the refresh flag is set once per cached entry; the flag
                // is set before restoreState so it is already in effect when that call runs.
                OrderResumeCache.getInstance().clearRealtimeInfo();
                ((WaitForPayState) destination).setNeedRefresh(true);
            }
            ((WaitForPayState) destination).restoreState();
        }
    }
    
    @Override
    public final void requestLogin(){
        // The refresh flag is set whether or not realtime info is cached, and the cache is left
        // untouched.
        super.requestLogin();
        ((WaitForPayState) destination).setNeedRefresh(true);
        ((WaitForPayState) destination).restoreState();
    }
}
