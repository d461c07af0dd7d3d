/*
 * Adds selection and action dispatch to the passenger list. In the select modes a row tap toggles
 * the passenger id in selectedPositions, capped by a channel config value, then redraws so getView
 * marks rows through isSelected. In the setting, edit and pay modes a row tap hands the id, isEdit
 * false, the mode and the required credential types to PassengerActionListener and logs an
 * analytics event. The edit icon sends isEdit true. removeItem drops a removed passenger's id from
 * the selection as well.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;
import android.widget.Toast;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;

/**
 * 乘机人列表选择适配器
 */
public class PassengerSelectAdapter extends PassengerListAdapter {

    // 已选中的乘机人id
    protected ArrayList<Integer> selectedPositions;

    @Override
    protected void onItemClick(int passengerId) {
        switch (this.mode) {
            case PassengerListMode.SELECT_FIRST:
                // fall-through
            case PassengerListMode.SELECT_SECOND:
                // fall-through
            case PassengerListMode.SELECT_THIRD:
                // fall-through
            case PassengerListMode.SELECT_FIFTH:
                // fall-through
            case PassengerListMode.SELECT_FOURTH:
                // Tapping a selected passenger deselects it, even when the cap is reached.
                if (this.selectedPositions.contains(passengerId)) { // 已选中
                    // Boxing to Integer makes ArrayList remove the matching id rather than treat
                    // it as an index.
                    this.selectedPositions.remove(Integer.valueOf(passengerId));
                } else if (this.selectedPositions.size() < ConfigManager.getInstance().channelConfig.getInt("PASSENGE_INFO_RELATE", "PASSENGER_MAX_SELECTION")) {
                    // An id is added only while fewer than the configured maximum are selected;
                    // e.g. with a maximum of 5 and 5 selected, a sixth tap shows the toast and
                    // changes nothing.
                    this.selectedPositions.add(Integer.valueOf(passengerId));
                } else {
                    Toast.makeText(
                            getContext(),
                            String.format("最多只能选择%d个乘机人",
                                    Integer.valueOf(ConfigManager.getInstance().channelConfig.getInt("PASSENGE_INFO_RELATE", "PASSENGER_MAX_SELECTION"))),
                            Toast.LENGTH_SHORT).show();
                }
                // Redraws rows so each choose marker matches isSelected.
                notifyDataSetChanged();
                return;
            case PassengerListMode.SETTING:
                // isEdit false marks a row tap, as opposed to onEditClick.
                this.listener.onPassengerAction(passengerId, false, mode,
                        getRequiredFieldKeys());
                Analytics.trackEvent("setting", "passenger", null);
                return;
            case PassengerListMode.EDIT:
                this.listener.onPassengerAction(passengerId, false, mode,
                        getRequiredFieldKeys());
                Analytics.trackEvent("edit", "passenger", null);
                return;
            case PassengerListMode.WAIT_FOR_PAY:
                //FALL TROUGH
            case PassengerListMode.WAIT_FOR_PAY_ALT:
                this.listener.onPassengerAction(passengerId, false, mode,
                        getRequiredFieldKeys());
                Analytics.trackEvent("wait_for_pay", "passenger", null);
            // MANAGE and any other mode do nothing on a row tap.
            default:
                break;
        }
    }

    @Override
    protected final void onEditClick(int passengerId) {
        this.listener.onPassengerAction(passengerId, true, this.mode,
                getRequiredFieldKeys());
    }

    @Override
    public final void removeItem(int passengerId) {
        // 将移除的乘机人从选中列表中剔除
        super.removeItem(passengerId);
        // The selection holds ids, so the removed id is dropped too; otherwise it would still
        // count toward the cap.
        if (this.selectedPositions.contains(passengerId)) {
            this.selectedPositions.remove(Integer.valueOf(passengerId));
        }
        notifyDataSetChanged();
    }

    @Override
    protected final boolean isSelected(int passengerId) {
        // contains boxes the int to Integer and compares by value.
        return this.selectedPositions.contains(passengerId);
    }

    /**
     * 构造乘机人选择适配器
     * 
     * @param context
     * @param callback
     * @param actionListener
     * @param mode
     */
    public PassengerSelectAdapter(Context context,
            NoNetworkRefreshView.RefreshListener callback,
            PassengerActionListener actionListener, int mode) {
        super(context, callback, actionListener, mode);
        this.selectedPositions = new ArrayList();
    }

    public final ArrayList<Integer> getSelectedPositions() {
        // Returns the live list, not a copy, so a caller's changes alter what rows show as
        // selected.
        return selectedPositions;
    }

    public final void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        // A null argument keeps the current selection; a non-null list is stored by reference, not
        // copied.
        if (selectedPositions != null) {
            this.selectedPositions = selectedPositions;
        }
    }

}
