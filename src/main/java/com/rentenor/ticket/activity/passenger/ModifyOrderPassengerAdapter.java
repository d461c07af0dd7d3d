/*
 * A final PassengerSelectAdapter fixed to PassengerMode.MODE_SELECT_EXISTING; the context, refresh
 * callback and row listener pass unchanged to the parent, which holds all list behaviour.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * Passenger list of passengers chosen while modifying an order.
 */
public final class ModifyOrderPassengerAdapter extends PassengerSelectAdapter {

    public ModifyOrderPassengerAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener listener) {
        super(context, callback, listener, PassengerMode.MODE_SELECT_EXISTING);
    }
}
