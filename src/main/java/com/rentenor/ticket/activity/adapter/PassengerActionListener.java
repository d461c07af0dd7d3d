/*
 * Callback receiving a tapped passenger's id, edit flag, list mode and required credential types.
 */
package com.rentenor.ticket.activity.adapter;

import java.util.ArrayList;

public interface PassengerActionListener {

    void onPassengerAction(int passengerId, boolean isEdit, int listMode,
                           ArrayList requiredFields);
}
