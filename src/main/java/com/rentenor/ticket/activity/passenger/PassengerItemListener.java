/*
 * Callback through which a passenger row hands the host its passenger id, removability, mode,
 * credential rules and label.
 */
package com.rentenor.ticket.activity.passenger;

import java.util.ArrayList;

/**
 * The passenger list's host: a row asks to open the passenger (to edit it or pick its
 * credential type) with the adapter's mode, the credential rules and the row's label.
 */
public interface PassengerItemListener {

    /**
     * rules is a raw ArrayList, so this interface fixes no element type.
     */
    void onCredentialTypeSelected(int pid, boolean canRemove, int mode, ArrayList rules, String label);
}
