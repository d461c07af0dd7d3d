/*
 * Passenger list adapter fixed to PassengerListMode.MANAGE, where row taps do nothing. Editing
 * reports the position with an empty field-key list and then records a passengers_list analytics
 * event.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;

public final class PassengerListAdapter2 extends PassengerListAdapter {

	public PassengerListAdapter2(Context context, NoNetworkRefreshView.RefreshListener listener, PassengerActionListener passengerListener) {
		super(context, listener, passengerListener, PassengerListMode.MANAGE);
	}

	@Override
	protected void onItemClick(int position) {
		
	}

	/**
	 * A new empty list on every call, so no passenger field counts as required in this mode.
	 */
	@Override
	public ArrayList<String> getRequiredFieldKeys() {
		return new ArrayList<>();
	}

	@Override
	protected void onEditClick(int position) {
		// Uses the inherited listener and mode fields.
		listener.onPassengerAction(position, true, mode, new ArrayList<String>());
		Analytics.trackEvent("passengers_list", "passenger", null);
	}

}
