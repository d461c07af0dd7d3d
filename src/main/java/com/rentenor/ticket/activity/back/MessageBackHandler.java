/*
 * Handles back events for a destination that defaults to a new OrderListFragment. When the
 * superclass route returns false, route stops the page's pull-to-refresh indicator and opens
 * MESSAGE, BANNER_URL_NAVIGATION or START_MY, depending on where the page came from. Both
 * postRouteEvent and requestLogin make the page refresh its orders.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;

public final class MessageBackHandler extends EventPageController{

    public MessageBackHandler(NavigationController navigator,Destination to) {
        this(navigator, to,  null);
    }
    /**
     * Every override casts destination to OrderListFragment, so a supplied page must be of that
     * type.
     */
    public MessageBackHandler(NavigationController navigator,Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            this.destination = new OrderListFragment(to);
        }else{
            this.destination = targetPagePage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            // onRefreshComplete is called only when pullListView is non-null.
            if(((OrderListFragment) destination).pullListView != null){
                ((OrderListFragment) destination).pullListView.onRefreshComplete();
            }
            // Message origin is checked before webview origin; a page with neither origin returns
            // to START_MY.
            if(destination.isFromMessage()){
                flow.openDestination(Destination.MESSAGE, true,null);
            }else if(destination.isFromWebview()){
                flow.openDestination(Destination.BANNER_URL_NAVIGATION, true,null);
            }else{
                flow.openDestination(Destination.START_MY, true,null);
            }
        
        }
        return true;
    }
    
    @Override
    public final void postRouteEvent(boolean fromEndPageLeavingAnimationEnd,PageRouter router) {
        super.postRouteEvent(fromEndPageLeavingAnimationEnd,router);
        // Orders are refreshed only when this runs after the leaving animation ends.
        if(fromEndPageLeavingAnimationEnd){
            ((OrderListFragment) destination).refreshOrders();
        }
    }
    
    @Override
    public final void requestLogin(){
        super.requestLogin();
        ((OrderListFragment) destination).refreshOrders();
    }
}
