/*
 * Callbacks for passenger picking: a chosen row with its mode and remarks, a changed set of
 * selected ids, and a finished refresh.
 */
package com.rentenor.ticket.activity.fragment;

import java.util.ArrayList;

public interface PassengerCallback {

    void onPassengerChosen(int position, boolean isSelected, int mode, ArrayList remarkInfoList);

    void onSelectionChanged(ArrayList<Integer> ids);

    void onRefreshFinished();
}
