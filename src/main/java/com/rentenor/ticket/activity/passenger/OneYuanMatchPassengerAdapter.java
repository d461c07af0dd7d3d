/*
 * A final PassengerSelectAdapter fixed to PassengerMode.MODE_SELECT_CHILD; the context, refresh
 * callback and row listener pass unchanged to the parent, which holds all list behaviour.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * Passenger list of passengers chosen for a one-yuan matched order.
 */
public final class OneYuanMatchPassengerAdapter extends PassengerSelectAdapter {

    public OneYuanMatchPassengerAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener listener) {
        super(context, callback, listener, PassengerMode.MODE_SELECT_CHILD);
    }
}
