/*
 * A final PassengerSelectAdapter fixed to PassengerMode.MODE_SELECT_INVOLVED; the context, refresh
 * callback and row listener pass unchanged to the parent, which holds all behaviour.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * Passenger list of passengers chosen for a real-time order.
 */
public final class RealTimePassengerAdapter extends PassengerSelectAdapter {

    public RealTimePassengerAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener listener) {
        super(context, callback, listener, PassengerMode.MODE_SELECT_INVOLVED);
    }
}
