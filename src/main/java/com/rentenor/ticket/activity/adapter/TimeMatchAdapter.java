/*
 * Passenger selection adapter fixed to PassengerListMode.SELECT_FOURTH. It forwards the context
 * and both listeners to PassengerSelectAdapter and inherits all other behaviour unchanged.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

public final class TimeMatchAdapter extends PassengerSelectAdapter {

	public TimeMatchAdapter(Context context, NoNetworkRefreshView.RefreshListener listener, PassengerActionListener passengerListener) {
		super(context, listener, passengerListener, PassengerListMode.SELECT_FOURTH);
	}

}
