/*
 * Passenger selection adapter fixed to adult-select mode; network refresh through the callback and
 * item events through the listener are all left to PassengerSelectAdapter.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;

import com.rentenor.ticket.activity.passenger.PassengerItemListener;
import com.rentenor.ticket.activity.passenger.PassengerSelectAdapter;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * Passenger list of the one-yuan order switched to one-key buying: the user picks the passengers
 * the order is bought for.
 */
public final class PassengerAdapter extends PassengerSelectAdapter {

    public PassengerAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener listener) {
        super(context, callback, listener, PassengerMode.MODE_SELECT_ADULT);
    }
}
