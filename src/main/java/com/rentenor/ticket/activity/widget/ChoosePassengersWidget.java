/*
 * Shows the passengers chosen for a booking as rendered rows, with a running count and an add
 * button. The host first stores the wanted passenger ids with selectPassengers and then hands over
 * the full server list with setPassengerData. That list is filtered down to those ids and given to
 * a PassengerSelectAdapter, whose row views are copied into a plain LinearLayout up to a
 * configured maximum. The add area and the add button share one click path: it checks login,
 * either returns the current id selection or asks the host to start choosing, and then logs an
 * analytics event picked by the channel.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.PassengerCallback;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerStatus;
import com.rentenor.ticket.activity.passenger.PassengerItemListener;
import com.rentenor.ticket.activity.passenger.PassengerSelectAdapter;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Compound view that shows the chosen passengers as rows plus an add button. Row actions from the
 * adapter go to the PassengerCallback unchanged, and the channel decides both the adapter mode and
 * the analytics event sent on click.
 */
public class ChoosePassengersWidget extends LinearLayout implements PassengerItemListener {
    /**
     * Used without a null check on the logged-out click path and in onCredentialTypeSelected, so
     * setTicketCallback must run before the user can click or act on a row.
     */
    private PassengerCallback ticketCallback;
    /**
     * List mode shared by the adapter and the click handlers; it picks both the adapter's
     * behaviour and which analytics event a click sends.
     */
    private int channel;
    private FrameLayout addPassengerView;
    private LinearLayout passengerList;
    public PassengerSelectAdapter passengerAdapter;
    /**
     * Stays null until setPassengerData runs; it then holds the server's passenger objects whose
     * ids are in selectedPassengers, in server order.
     */
    private ArrayList<PassengerInfo> actualChosenPassengers;
    private LinearLayout addPassengerArea;
    private TextView addPassengerTv;
    private TextView addEditPassenger;
    /**
     * Ids set through selectPassengers; they are stored and returned by reference, so the host and
     * the widget share one list.
     */
    public ArrayList<Integer> selectedPassengers;
    private int passengerViewBackgroundColor;
    /**
     * Set to true once setPassengerData has run, on both the filled-list and empty-list branches.
     */
    private boolean passengersLoaded = false;
    private final Button addPassengerButton;
    /**
     * When true, a click hands back the current selection even if it is empty, instead of asking
     * for a first passenger.
     */
    private boolean hasPassengerList = false;

    public ChoosePassengersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.choose_passengers_layout, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChoosePassengersWidget);
        // Styleable index 0 holds the zero-based list mode (mode = index + 1); when the XML does
        // not set it, the widget falls back to MODE_ORDER_CHANGE.
        if (a.hasValue(0)) {
            channel = a.getInt(0, 0) + 1;
        } else {
            channel = PassengerMode.MODE_ORDER_CHANGE;
        }
        a.recycle();
        addPassengerView = (FrameLayout) findViewById(R.id.add_passenger);
        passengerList = (LinearLayout) findViewById(R.id.passenger_list);
        addPassengerArea = (LinearLayout) findViewById(R.id.add_passenger_area);
        // The adapter starts with no data and reports row actions back to this widget through
        // PassengerItemListener; rows only appear after populatePassengerList fills it.
        passengerAdapter = new PassengerSelectAdapter(context, null, this, channel);
        addPassengerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user only triggers onRefreshFinished; no selection callback and no
                // analytics event follow.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ticketCallback.onRefreshFinished();
                } else {
                    if (ticketCallback != null) {
                        // With a passenger list or at least one chosen id, the current selection
                        // goes back to the host. Example: on a fresh widget the selection is empty
                        // and hasPassengerList is false, so the else branch calls
                        // onPassengerChosen(0, false, channel, names).
                        if (hasPassengerList || selectedPassengers.size() > 0) {
                            ticketCallback.onSelectionChanged(selectedPassengers);
                        } else {
                            ticketCallback.onPassengerChosen(0, false, channel, passengerAdapter.listNames());
                        }
                    }
                    // Only the three listed modes log an event; any other channel value logs
                    // nothing.
                    switch (channel) {
                        case PassengerMode.MODE_ORDER_CHANGE:
                            Analytics.trackEvent("setting", "eith", null);
                            break;
                        case PassengerMode.MODE_SETTING:
                            Analytics.trackEvent("edit", "eith", null);
                            break;
                        case PassengerMode.MODE_EDIT:
                            Analytics.trackEvent("wait_for_pay", "add_pass", null);
                            break;
                    }
                }

            }
        });

        addPassengerTv = (TextView) findViewById(R.id.add_passenger_tv);
        // The count label starts at zero and is rebuilt only by setPassengerData.
        addPassengerTv.setText(buildPassengerCountText(0));
        addEditPassenger = (TextView) findViewById(R.id.add_edit_passenger);
        selectedPassengers = new ArrayList<>();
        passengerViewBackgroundColor = Color.WHITE;
        addPassengerButton = (Button) findViewById(R.id.add_passenger_area_btn);
        // Clearing the transformation method keeps the button from transforming its text, for
        // example into capitals, so the string and its image span show exactly as built.
        addPassengerButton.setTransformationMethod(null);
        addPassengerButton.setText(buildAddButtonText());

        // The add button repeats the add area's click logic step for step, so both entry points
        // behave the same.
        addPassengerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ticketCallback.onRefreshFinished();
                } else {
                    if (ticketCallback != null) {
                        if (hasPassengerList || selectedPassengers.size() > 0) {
                            ticketCallback.onSelectionChanged(selectedPassengers);
                        } else {
                            ticketCallback.onPassengerChosen(0, false, channel, passengerAdapter.listNames());
                        }
                    }
                    switch (channel) {
                        case PassengerMode.MODE_ORDER_CHANGE:
                            Analytics.trackEvent("setting", "eith", null);
                            break;
                        case PassengerMode.MODE_SETTING:
                            Analytics.trackEvent("edit", "eith", null);
                            break;
                        case PassengerMode.MODE_EDIT:
                            Analytics.trackEvent("wait_for_pay", "add_pass", null);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Wraps the default add-button string so that its "{}" placeholder is drawn as the add icon.
     */
    private SpannableStringBuilder buildAddButtonText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString s = makeImageSpannable(getContext().getResources().getString(R.string.add_passenger_btn));

        ssb.append(s);
        return ssb;
    }

    private SpannableString makeImageSpannable(String target) {
        SpannableString span1 = new SpannableString(target);
        // Only the first "{}" is replaced; the span covers exactly those two characters. A string
        // without the placeholder is returned with no span.
        int stringLength = target.indexOf("{}");
        if (stringLength >= 0) {
            span1.setSpan(new ImageSpan(getContext(), R.drawable.add, ImageSpan.ALIGN_BOTTOM), stringLength,
                    stringLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span1;
    }

    public ArrayList<String> getCandidateCredentialTypes() {
        return passengerAdapter.listNames();
    }

    /**
     * Changing the channel updates the field and the adapter together, so the rows and the click
     * analytics use the same mode.
     */
    public void setFromChannel(int channel) {
        this.channel = channel;
        passengerAdapter.setMode(channel);
    }

    public void setTicketCallback(PassengerCallback callback) {
        this.ticketCallback = callback;
    }

    public ArrayList<Integer> getSelectedPassengers() {
        return selectedPassengers;
    }

    public ArrayList<PassengerInfo> getActualChosenPassengers() {
        return actualChosenPassengers;
    }

    /**
     * @param rule 所有被展示项的所需证件信息
     */
    public final void setCredentialTypes(ArrayList<CredentialGroup> rule) {
        // Re-renders using the current actualChosenPassengers with the new rules; before
        // setPassengerData has run, this only clears the adapter and stores the rules.
        populatePassengerList(rule);
    }

    /**
     * Chosen passenger id to chosen credential type (the adapter's remarks).
     */
    public HashMap<Integer, String> getSelectedPidCredentialMap() {
        return passengerAdapter.getRemarks();
    }

    /**
     * Remarks map passenger ids to chosen credential types and live in the adapter, so they apply
     * to the rows it builds next.
     */
    public void setSelectedPidCredentialMap(HashMap<Integer, String> map) {
        passengerAdapter.setRemarks(map);
    }

    /**
     * The ids to show; the host then asks the server for the list (setPassengerData). null keeps
     * the current selection.
     */
    public void selectPassengers(ArrayList<Integer> pids) {
        if (pids != null) {
            // The list is kept by reference; later changes made by the caller show up in the
            // filtering done by setPassengerData.
            selectedPassengers = pids;
        }
    }

    /**
     * True when every shown passenger has a usable credential (valid, or the confirmed other type).
     */
    public boolean isCredentialComplete() {
        // Each adapter row must have ageType equal to STATUS_VALID or STATUS_NEEDS_EDIT; an empty
        // adapter counts as complete.
        for (int i = 0; i < passengerAdapter.getCount(); i++) {
            int status = passengerAdapter.getItem(i).ageType;
            if (status != PassengerStatus.STATUS_VALID && status != PassengerStatus.STATUS_NEEDS_EDIT) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据所选乘机人id，设置相应信息
     */
    public final void setPassengerData(ItemListBase passengerList, ArrayList<CredentialGroup> rule) {
        // Only entries whose passengerId is in selectedPassengers are kept. Example: selection [3,
        // 7] and server ids 7, 5, 3 give the chosen list 7, 3, in server order.
        if (passengerList.passengers.size() > 0) {
            List<PassengerInfo> results = passengerList.passengers;
            actualChosenPassengers = new ArrayList<PassengerInfo>();
            int size = results.size();
            for (int k = 0; k < size; k++) {
                if (selectedPassengers.contains(results.get(k).passengerId)) {
                    actualChosenPassengers.add(results.get(k));
                }
            }
            passengersLoaded = true;
            populatePassengerList(rule);
        } else {
            // 用户没有添加任何乘机人
            passengersLoaded = true;
            // No server passengers: the rendered rows are removed and the chosen list becomes
            // empty, so the count below reads zero.
            this.passengerList.removeAllViews();
            actualChosenPassengers = new ArrayList<PassengerInfo>();
        }
        // The count shown is the number of matched passengers, which can be smaller than
        // selectedPassengers when some ids are missing from the server list.
        addPassengerTv.setText(buildPassengerCountText(actualChosenPassengers.size()));
        addEditPassenger.setText("请确保填写信息与证件信息一致");
        actualChosenPassengers.size();
        invalidate();
    }

    /**
     * Rebuilds the adapter and then copies its views into passengerList. This needs
     * actualChosenPassengers to be set; while it is null only the adapter is reset.
     */
    private void populatePassengerList(ArrayList<CredentialGroup> rule) {
        passengerAdapter.clear();
        passengerAdapter.setRules(rule);
        if (actualChosenPassengers != null) {
            passengerAdapter.addAll(actualChosenPassengers);
            passengerList.removeAllViews();

            // The maximum row count comes from channel configuration under the shown keys, so the
            // number of visible rows can differ by channel.
            final int maxPassengers =
                    ConfigManager.getInstance().channelConfig.getInt("PASSENGE_INFO_RELATE", "PASSENGER_MAX_SELECTION");

            // Example with maxPassengers 3 and five adapter items: rows 0, 1 and 2 are added, with
            // a divider after rows 0 and 1 (i < 2). That gives three rows and two dividers, and
            // items 3 and 4 are not rendered.
            for (int i = 0; i < passengerAdapter.getCount() && i < maxPassengers; i++) {
                // Each row is built fresh from the adapter with no recycled view and no parent,
                // then tinted with the background colour that is current at render time.
                View renderingItem = passengerAdapter.getView(i, null, null);
                renderingItem.setBackgroundColor(passengerViewBackgroundColor);
                passengerList.addView(renderingItem);
                if (i < passengerAdapter.getCount() && i < maxPassengers - 1) {
                    View divider = new View(getContext());

                    int dividerHeight = (int) getContext().getResources().getDimension(R.dimen.divider_height);
                    divider.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                    // The divider is indented on the left by the common widget margin and spans
                    // the rest of the width.
                    layoutParams.leftMargin =
                            (int) getContext().getResources().getDimension(R.dimen.widget_select_common_margin);

                    passengerList.addView(divider, layoutParams);
                }
            }
        }
    }

    /**
     * Only affects rows built by later renders; rows already shown keep their colour.
     */
    public void setPassengerViewBackgroundColor(int color) {
        this.passengerViewBackgroundColor = color;
    }

    @Override
    public final void onCredentialTypeSelected(int pid, boolean canRemove, int mode, ArrayList rules, String label) {
        // Row actions reach the host as onPassengerChosen; the label argument is dropped.
        ticketCallback.onPassengerChosen(pid, canRemove, mode, rules);
    }

    /**
     * Builds a fixed label followed by the count in parentheses, with only the parenthesised part
     * coloured green via rgb(50, 196, 124).
     */
    private static SpannableStringBuilder buildPassengerCountText(int count) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String beginPart = "乘机人";
        spannableBuilder.append(beginPart);
        String countText = "(共" + String.valueOf(count) + "人)";
        SpannableString countSpan = new SpannableString(countText);
        countSpan.setSpan(new ForegroundColorSpan(Color.rgb(50, 196, 124)), 0, countSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.append(countSpan);
        return spannableBuilder;
    }

    public final void setPassengerNote(int i, String note) {
        // Writes the note into the baggage field of the first chosen passenger with a matching id;
        // an unknown id changes nothing.
        for (PassengerInfo passenger : actualChosenPassengers) {
            if (passenger.passengerId == i) {
                passenger.baggage = note;
                return;
            }
        }
    }

    /**
     * Swaps the add-button text between the two string resources, both using the "{}" icon
     * placeholder, and also changes the click path used by both add views.
     */
    public void setHasPassengerList(boolean hasPassengerList) {
        this.hasPassengerList = hasPassengerList;
        if (this.hasPassengerList) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            SpannableString s =
                    makeImageSpannable(getContext().getResources().getString(R.string.add_passenger_btn_with_passenger_list));
            span.append(s);
            addPassengerButton.setText(span);
        } else {
            addPassengerButton.setText(buildAddButtonText());
        }

    }

}
