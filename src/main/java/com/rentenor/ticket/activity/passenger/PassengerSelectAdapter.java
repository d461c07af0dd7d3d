/*
 * Passenger list that, in the picking modes, keeps an ordered list of chosen passenger ids up to a
 * configured maximum; in the other modes it hands taps to the PassengerItemListener. A tap on an
 * unchosen passenger branches on the ageType that addAll computed. Valid passengers are added at
 * once, and the others get a dialog whose buttons route back through the small listener classes,
 * either to add the passenger or to open the credential editor through onItemEdit. Each choice
 * also stores the passenger's selected credential type in the remarks map.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;

public class PassengerSelectAdapter extends PassengerAdapterBase {

    /**
     * Ids in the order they were chosen; they are boxed, so removal must go by value.
     */
    protected ArrayList<Integer> selectedIds = new ArrayList<>();

    @Override
    protected void onItemClick(final int id) {
        switch (mode) {
            case PassengerMode.MODE_SELECT_NEW:
            case PassengerMode.MODE_SELECT_EXISTING:
            case PassengerMode.MODE_SELECT_INVOLVED:
            case PassengerMode.MODE_SELECT_CHILD:
            case PassengerMode.MODE_SELECT_ADULT:
                if (selectedIds.contains(id)) {
                    // Integer.valueOf makes remove drop the id itself, since remove(int) would
                    // drop by index.
                    selectedIds.remove(Integer.valueOf(id));
                } else {
                    // The limit comes from the city configuration. Once the list is at the limit,
                    // a toast shows the limit and nothing is added.
                    int maxChoose = ConfigManager.getInstance().cityConfig.getInt("PASSENGE_INFO_RELATE", "PASSENGER_MAX_SELECTION");
                    if (selectedIds.size() < maxChoose) {
                        final PassengerInfo passengerInfo = findPassenger(id);
                        if (passengerInfo != null) {
                            if (PassengerStatus.STATUS_VALID == passengerInfo.ageType) {
                                selectedIds.add(id);
                                String credentialType = findPassenger(id).selectedCredentialType;
                                if (!StringUtil.isBlank(credentialType)) {
                                    getRemarks().put(id, credentialType);
                                }
                            } else if (PassengerStatus.STATUS_NEEDS_EDIT == passengerInfo.ageType) {
                                String msg = passengerInfo.ticketType;
                                if (StringUtil.isBlank(msg)) {
                                    msg = "乘机人信息不全，请先补充完整.";
                                }
                                SpannableString spanText = new SpannableString(msg);
                                View.OnClickListener confirm = new AddSelectionListener(this,id);
                                View.OnClickListener cancel = new PassengerEditListener(this,id, passengerInfo);
                                final ConfirmDialog dialog = new ConfirmDialog(getContext(), spanText, "确定无误", "修改证件类型");
                                dialog.setOkClickListener(confirm);
                                dialog.setIgnoreClickListener(new DialogDismissListener(this,cancel, dialog));
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);
                                dialog.pageName = "";
                                dialog.okTrackAction = "";
                                dialog.ignoreTrackAction = "";
                                dialog.show();
                            } else if (PassengerStatus.STATUS_MISSING_DETAILS == passengerInfo.ageType) {
                                showDialog("乘机人信息不全，请先补充完整.", "确定", new PassengerFixListener(this,id, passengerInfo));
                            } else {
                                showDialog("乘机人信息不全，请先补充完整.", "确定", new PassengerCompleteListener(this,id, passengerInfo));
                            }
                        } else {
                            // Shown when no listed passenger has this id.
                            Toast.makeText(getContext(), "乘客信息异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), String.format("最多只能选择%d个乘机人", ConfigManager.getInstance().cityConfig.getInt("PASSENGE_INFO_RELATE", "PASSENGER_MAX_SELECTION")), Toast.LENGTH_SHORT).show();
                    }
                }
                // Redraws so the choose boxes follow the new selection.
                notifyDataSetChanged();
                break;
            // Non-picking modes open the passenger with the edit flag false and no label, and log
            // a per-screen event; MODE_EDIT shares MODE_PAY_LATER's event name.
            case PassengerMode.MODE_ORDER_CHANGE:
                callback.onCredentialTypeSelected(id, false, mode, rules, null);
                Analytics.trackEvent("setting", "passenger", null);
                break;
            case PassengerMode.MODE_SETTING:
                callback.onCredentialTypeSelected(id, false, mode, rules, null);
                Analytics.trackEvent("edit", "passenger", null);
                break;
            case PassengerMode.MODE_PAY_LATER:
            case PassengerMode.MODE_EDIT:
                callback.onCredentialTypeSelected(id, false, mode, rules, null);
                Analytics.trackEvent("wait_for_pay", "passenger", null);
                break;
        }
    }

    /**
     * Opens the editor with the edit flag set and the given credential type.
     */
    @Override
    protected final void onItemEdit(int id, String label) {
        callback.onCredentialTypeSelected(id, true, mode, rules, label);
    }

    /**
     * Removal also drops the passenger from the selection, so a removed id is no longer reported
     * by getSelectedIds or isChecked.
     */
    @Override
    public final void removeItem(int id) {
        super.removeItem(id);
        if (selectedIds.contains(id)){
            selectedIds.remove(Integer.valueOf(id));
        }
        notifyDataSetChanged();
    }

    @Override
    protected final boolean isChecked(int id){
        return selectedIds.contains(id);
    }

    /**
     * Scans the items in order and returns the first one with this id, or null when none has it.
     */
    final PassengerInfo findPassenger(int id){
        PassengerInfo retValue = null;
        int count = getCount();
        for (int i = 0; i < count; ++i){
            PassengerInfo pi = getItem(i);
            if (pi.passengerId == id){
                retValue = pi;
                break;
            }
        }

        return retValue;
    }

    /**
     * Single-button alert whose button runs the given listener, if there is one, and then closes
     * the alert.
     */
    private void showDialog(String content,String buttonText,final View.OnClickListener listener) {
        final BaseAlertDialog dialog = new BaseAlertDialog(getContext(), content, buttonText);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public PassengerSelectAdapter(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener passengerCallback, int mode) {
        super(context, callback, passengerCallback, mode);
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<Integer> getSelectedIds(){
        return selectedIds;
    }

    /**
     * Adopts the caller's list itself, so later changes on either side are shared; a null argument
     * keeps the current selection.
     */
    public final void setSelectedIds(ArrayList<Integer> keys){
        if (keys != null){
            selectedIds = keys;
        }
    }
}
