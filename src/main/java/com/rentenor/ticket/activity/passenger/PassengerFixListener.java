/*
 * Click handler used on the one-button dialog shown for missing-details passengers. It opens the
 * editor with findFirstValue's credential type for the passenger's nation, read at click time.
 */
package com.rentenor.ticket.activity.passenger;

import android.view.View;

import com.rentenor.ticket.entity.model.PassengerInfo;

final class PassengerFixListener implements View.OnClickListener{

    final PassengerSelectAdapter selectAdapter;
    final int passengerId;
    final PassengerInfo passengerInfo;

    PassengerFixListener(PassengerSelectAdapter adapter,int id, PassengerInfo info){
        selectAdapter = adapter;
        passengerId = id;
        passengerInfo = info;
    }

    @Override
    public final void onClick(View view) {
        selectAdapter.onItemEdit(passengerId, selectAdapter.findFirstValue(passengerInfo.nation));
    }
}
