/*
 * Passenger selection adapter fixed to PassengerListMode.SELECT_SECOND. It forwards the context
 * and both listeners to PassengerSelectAdapter, and its item-click override only delegates to the
 * superclass.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

public final class PriceMatchAdapter extends PassengerSelectAdapter {

	public PriceMatchAdapter(Context context, NoNetworkRefreshView.RefreshListener listener, PassengerActionListener passengerListener) {
		super(context, listener, passengerListener, PassengerListMode.SELECT_SECOND);
	}
	@Override
	protected void onItemClick(int position) {
		super.onItemClick(position);
	}

}
