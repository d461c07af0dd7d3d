/*
 * Handles back events as a ReloadBackHandler subclass, with a TabPage as the default destination.
 * When the superclass route returns false it reopens the start page that matches
 * flow.getStartState(). It reads no channel or page origin: only the start state and, for
 * HOMEPAGE, a config switch.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.order.TabPage;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class TabBackHandler extends ReloadBackHandler{

    public TabBackHandler(NavigationController navigator, Destination targetPageType) {
        this(navigator, targetPageType, null);
    }
    
    public TabBackHandler(NavigationController navigator, Destination targetPageType,BaseFragment targetPagePage) {
        super(navigator, targetPageType);
        if(targetPagePage == null){
            this.destination = new TabPage(targetPageType);
        }else{
            this.destination = targetPagePage;
        }
    }
    
    @Override
    public final boolean route(boolean fromEndPageLeavingAnimationEnd) {
        
        if(!super.route(fromEndPageLeavingAnimationEnd)){
            // States outside the five cases open no page, but route still returns true.
            switch (flow.getStartState()) {
                case MY:
                    flow.openDestination(Destination.START_MY, true, null);
                    break;
                case HUNT:
                    flow.openDestination(Destination.START_HUNT, true, null);
                    break;
                case HOMEPAGE:
                    // This homepage choice reads ConfigManager's ver3Switch, not the session info
                    // the other handlers read. Both homepage openings pass false as the second
                    // argument, while every other case here passes true.
                    if(ConfigManager.getInstance().configStore.ver3Switch.enable){
                        flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, false, null);
                    }else{
                        flow.openDestination(Destination.START_HOMEPAGE, false, null);
                    }
                    break;
                case DISCOVER_OR_V3SPECIAL:
                    flow.openDestination(Destination.START_DISCOVER, true, null);
                    break;
                case TODAY_SPECIAL:
                    flow.openDestination(Destination.START_TODAY_SPECIAL, true, null);
                    break;
                default:
                    break;
            }
        }
       
        return true;
    }

}
