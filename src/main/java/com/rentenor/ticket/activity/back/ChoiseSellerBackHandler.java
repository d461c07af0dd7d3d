/*
 * Chooses which page the flow opens on a back event, starting from a destination page that
 * defaults to a new OfficialRealtimeOrderDetailFragment built from the given Destination. When the
 * superclass route returns false, route picks a page from flow.getStartState(), then from the
 * destination's channel string and whether the page came from a webview, a push intent or
 * recovery. A 'choise_seller'/'back' analytics event is sent on every route call, and route
 * reports true in every case. requestLogin runs the superclass step and then asks the destination
 * to load its order info again.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.officialorder.OfficialRealtimeOrderDetailFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

public final class ChoiseSellerBackHandler extends EventPageController {

    /**
     * Passes a null target page, so the constructor below builds the default destination.
     */
    public ChoiseSellerBackHandler(BaseFlow navigator, Destination to) {
        this(navigator, to,null);
    }
    
    /**
     * A supplied targetPage replaces the default; requestLogin casts destination to
     * OfficialRealtimeOrderDetailFragment, so a page of another type makes that call throw
     * ClassCastException.
     */
    public ChoiseSellerBackHandler(BaseFlow navigator, Destination to,BaseFragment targetPage) {
        super(navigator, to);
        if(targetPage == null){
            this.destination = new OfficialRealtimeOrderDetailFragment(to);
        }else{
            this.destination = targetPage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        // This handler picks a page itself only when the superclass route returns false; otherwise
        // it goes straight to the analytics call.
        if(!super.route(fromEndPageLeavingAnimationEnd)){

            
            // Start states other than the four listed open no page, but the event is still tracked
            // and reported handled.
            switch (flow.getStartState()) {
                case MY:
                    // Channels are compared with equalsIgnoreCase on the literal, so a null
                    // channel matches nothing and falls through to ORDER_DETAIL in the MY case.
                    if("hunt_search_result".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                    }else if("more_special_offer".equalsIgnoreCase(destination.getChannel())){
                        flow.openDestination(Destination.ORDER_MORE_SPECIAL_DEAL, true, null);
                    }else{
                        flow.openDestination(Destination.ORDER_DETAIL, true, null);
                    }
                    break;
                case HUNT:
                    // The HUNT checks run in order; for example channel "Hunt_Start" fails the
                    // first test, matches the second and opens START_HUNT, while any unmatched or
                    // null channel opens HUNT_SEARCH_RESULT.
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
                    // Webview origin is tested before push-intent or recovery origin, so a page
                    // marked as both opens BANNER_URL_NAVIGATION.
                    if(destination.isFromWebview()){

                        flow.openDestination(Destination.BANNER_URL_NAVIGATION, true, null);
                    }else if(destination.isFromPushIntent() || destination.isFromRecover()){
                
                        // The session info's enable flag picks the webview homepage over the
                        // native homepage.
                        if(AppUtil.getSessionInfo().enable){
                            flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                        }else{
                            flow.openDestination(Destination.START_HOMEPAGE, true, null);
                        }
                    }else{
                        // The channel is lower-cased before the switch, so "ORDER_DETAIL" matches
                        // case "order_detail"; any channel with no case here reaches the homepage
                        // choice in default.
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
                            default:
                                if(AppUtil.getSessionInfo().enable){
                                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                                }else{
                                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                                }
                                break;
                        }
                    }
                    break;
                case DISCOVER_OR_V3SPECIAL:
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
        // Sent after routing whether or not the superclass handled the route.
        Analytics.trackEvent("choise_seller", "back", null);      
        
        // Reports the back event as handled in every case.
        return true;
    }

    /**
     * The superclass login step runs before the destination reloads its order info.
     */
    @Override
    public final void requestLogin(){
        super.requestLogin();
        ((OfficialRealtimeOrderDetailFragment) destination).loadOrderInfo();
    
    }
}
