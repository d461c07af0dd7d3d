/*
 * Click handler for a confirm dialog's OK button. It adds one passenger to the select adapter's
 * chosen ids and records that passenger's selected credential type in the adapter's remarks when
 * it is not blank. It then asks the list to redraw.
 */
package com.rentenor.ticket.activity.passenger;

import android.view.View;

import com.rentenor.ticket.util.StringUtil;

final class AddSelectionListener implements View.OnClickListener {

    final PassengerSelectAdapter selectAdapter;
    final int passengerId;

    AddSelectionListener(PassengerSelectAdapter adapter,int id){
        selectAdapter = adapter;
        passengerId = id;
    }

    @Override
    public final void onClick(View view) {
        selectAdapter.selectedIds.add(passengerId);
        String credentialType = selectAdapter.findPassenger(passengerId).selectedCredentialType;
        if (!StringUtil.isBlank(credentialType)){
            selectAdapter.getRemarks().put(passengerId, credentialType);
        }
        selectAdapter.notifyDataSetChanged();
    }
}
