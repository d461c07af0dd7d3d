/*
 * A final PassengerSelectAdapter fixed to PassengerMode.MODE_ORDER_SUBMIT; the context, refresh
 * callback and row listener pass straight to the parent, which does all the work.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * Passenger list of the user's own passengers, opened from the mine tab (manage: edit and delete).
 */
public final class MinePassengerAdapter extends PassengerSelectAdapter {

    /**
     * Takes no mode argument, so every instance uses the same one.
     */
    public MinePassengerAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener listener) {
        super(context, callback, listener, PassengerMode.MODE_ORDER_SUBMIT);
    }
}
