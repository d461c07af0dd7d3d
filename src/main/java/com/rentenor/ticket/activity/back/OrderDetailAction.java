/*
 * Back action for the order detail page: it keeps an OrderDetailFragment, built fresh when no
 * fragment is passed, and on route lets the inherited route try first, opening ORDER_DETAIL only
 * when that returns false.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.order.OrderDetailFragment;

public final class OrderDetailAction extends EventPageController
{

    public OrderDetailAction(BaseFlow flow, Destination destination)
    {
        this(flow, destination, null);
    }

    public OrderDetailAction(BaseFlow flow, Destination destination, BaseFragment fragment)
    {
        super(flow, destination);

        if (fragment == null)
        {
            this.destination = new OrderDetailFragment(destination);
        }
        else
        {
            this.destination = fragment;
        }
    }


    @Override
    public final boolean route(boolean ignoreAuth)
    {
        // The result is true on both paths, so callers never see the fallback case as unhandled.
        if (!super.route(ignoreAuth))
        {
            flow.openDestination(Destination.ORDER_DETAIL, true, null);
        }
        return true;
    }
}
