package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;

/**
 * Back handler whose page is an order list. When the parent route does not handle back, it returns
 * to where the list was opened from: message, banner webview, or the My tab.
 */
public final class MessageBackHandler extends EventPageController{

    public MessageBackHandler(NavigationController navigator,Destination to) {
        this(navigator, to,  null);
    }
    public MessageBackHandler(NavigationController navigator,Destination to,BaseFragment targetPagePage) {
        super(navigator, to);
        if(targetPagePage == null){
            page = new OrderListFragment(to);
        }else{
            page = targetPagePage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            // A page passed to the constructor must be an OrderListFragment, or these casts throw
            // ClassCastException.
            if(((OrderListFragment) page).pullListView != null){
                ((OrderListFragment) page).pullListView.onRefreshComplete();
            }
            if(page.isFromMessage()){
                navigator.openDestination(Destination.MESSAGE, true,null);
            }else if(page.isFromWebview()){
                navigator.openDestination(Destination.BANNER_URL_NAVIGATION, true,null);
            }else{
                navigator.openDestination(Destination.START_MY, true,null);
            }
        
        }
        // Back is always reported as handled, whichever branch ran.
        return true;
    }
    
    @Override
    public final void postRouteEvent(boolean fromEndPageLeavingAnimationEnd,PageRouter router) {
        super.postRouteEvent(fromEndPageLeavingAnimationEnd,router);
        // Orders are refreshed only once the end page's leaving animation has finished.
        if(fromEndPageLeavingAnimationEnd){
            ((OrderListFragment) page).refreshOrders();
        }
    }
    
    @Override
    public final void requestLogin(){
        super.requestLogin();
        ((OrderListFragment) page).refreshOrders();
    }
}
