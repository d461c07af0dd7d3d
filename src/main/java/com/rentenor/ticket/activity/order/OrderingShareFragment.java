/*
 * Share web page shown while ordering. All behaviour comes from the webview OrderShareFragment,
 * and this class changes only the page name and the source name reported.
 */
package com.rentenor.ticket.activity.order;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.webview.OrderShareFragment;

public class OrderingShareFragment extends OrderShareFragment {

    public OrderingShareFragment(Destination parentDestination) {
      super(parentDestination);
    }
    
    public OrderingShareFragment(){
    }

    @Override
    protected String getPageName() {
        return "OrderingShareFragment";
    }

    @Override
    public String getSourceName() {
        return "receive_redbag";
    }
}
