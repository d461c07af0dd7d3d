/*
 * Lets the user choose which passengers to insure for one insurance product. onCreateView reads
 * the passenger list, preselected ids, channel, title, product id and unit price from the fragment
 * arguments and fills a PassengerAdapter, whose selectedIds holds the chosen passengerIds. Only
 * passengers passing hasPendingItems can be toggled. Tapping any other passenger shows a dialog
 * that stores passenger_id and from_channel on the controller and opens EDIT_PASSENGER. A later
 * ItemListBase config result replaces the list, selects every eligible passenger and writes the
 * list back to the controller. submitMode picks both the analytics page id and the editor's
 * from_channel value.
 */
package com.rentenor.ticket.activity.navigation.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.track.Analytics;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick which passengers to insure. Only passengers whose documents pass
 * hasValidItems can be selected.
 */
public final class InsurancePassengerFragment extends BaseFragment {

    private ListView listView;
    private String title;
    private TextView titleView;
    /**
     * Read from the "insurance_id" argument, 0 when missing. It goes into every analytics event
     * and the info page URL.
     */
    public int insuranceId;
    /**
     * Created anew in each onCreateView, so the selection is rebuilt from the arguments every
     * time. onConfigResult uses it, so the view must exist before a config result arrives.
     */
    public PassengerAdapter passengerAdapter;
    /**
     * Set in onCreateView, and ONE_KEY when there is no "insurance_channel" argument.
     * getSourceName switches on it, and a switch on a null enum throws, so analytics must not run
     * before onCreateView.
     */
    public Channel submitMode;

    public InsurancePassengerFragment() {
        super();
    }

    public InsurancePassengerFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance, container, false);
        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        listView = (ListView) view.findViewById(R.id.insurance_list);

        passengerAdapter = new PassengerAdapter(getActivity());
        if(getArguments() != null && getArguments().containsKey("insurance_passengers")) {
            // Unchecked cast: the argument must hold a List of PassengerInfo, or reading a row
            // later throws ClassCastException.
            passengerAdapter.addAll((List<PassengerInfo>) getArguments().getSerializable("insurance_passengers"));
        }
        if(getArguments() != null && getArguments().containsKey("insurance_selected_passengers")) {
            // Must come after addAll: setSelectedIds looks at the adapter's current items and
            // selects nothing while it is empty.
            passengerAdapter.setSelectedIds((List<Integer>) getArguments().getSerializable("insurance_selected_passengers"));
        }
        if(getArguments() != null && getArguments().containsKey("insurance_channel")) {
            // The argument must be a Channel value, or this cast throws ClassCastException.
            submitMode = (Channel) getArguments().getSerializable("insurance_channel");
        } else {
            submitMode = Channel.ONE_KEY;
        }
        listView.setAdapter(passengerAdapter);
        // Rows are separated by the divider_line drawable, forced to 1 pixel high.
        listView.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_line));
        listView.setDividerHeight(1);
        passengerAdapter.notifyDataSetChanged();

        titleView = (TextView) view.findViewById(R.id.insurance_title);
        title = "";
        // With no arguments the title stays empty, so the header starts with two spaces and events
        // send an empty name.
        if(getArguments() != null) {
            title = getArguments().getString("insurance_title", "");
        }
        // With no arguments insuranceId keeps its current value, which is 0 on a new instance.
        if(getArguments() != null) {
            insuranceId = getArguments().getInt("insurance_id", 0);
        }
        int price = 0;
        if(getArguments() != null) {
            price = getArguments().getInt("unit_price", 0);
        }
        // The header is the plain title, two spaces, then the coloured price span. A missing
        // unit_price shows ￥0.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(title + "  ");
        // The price is an int per policy, for example "￥120/份", shown in green.
        SpannableString priceSpannable = new SpannableString("￥" + price + "/份");
        priceSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, priceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(priceSpannable);
        titleView.setText(builder);

        ImageView info = (ImageView) view.findViewById(R.id.info);
        // The title is copied into a final local for the listener.
        final String infoTitle = title;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the product description URL from the base URL and the id; for example, id
                // 42 gives the base URL followed by /instr/insurance-desc?insuranceId=42, titled
                // with the product title.
                showTip(AppConfig.getBaseUrl() + "/instr/insurance-desc?insuranceId=" + String.valueOf(insuranceId), infoTitle);
                Analytics.trackEvent(getSourceName(), "insurance_info", buildEventParams());
            }
        });

        // open_page is sent on every view creation, so returning to this screen counts again.
        Analytics.trackEvent(getSourceName(), "open_page", buildEventParams());
        return wrapRootView(view);
    }

    /**
     * Maps submitMode to the analytics source id that every event on this screen is tracked under.
     */
    @Override
    public String getSourceName() {
        String pageId;
        // ONE_YUAN and MODIFY_ORDER fall to the default id, "one_key_insurance".
        switch(submitMode) {
            case ONE_KEY:
            default:
                pageId = "one_key_insurance";
                break;
            case ONE_YUAN_TO_ONE_KEY:
                pageId = "switch_one_key_insurance";
                break;
            case SWITCH_ONE_YUAN:
                pageId = "one_yuan_found_insurance";
                break;
            case REALTIME:
                pageId = "realtime_insurance";
                break;
        }
        return pageId;
    }

    /**
     * Every analytics event from this screen carries the product name and id.
     */
    private HashMap<String, String> buildEventParams() {
        // A new map is built per call, with title and insuranceId read at the moment of the call.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", title);
        params.put("id", String.valueOf(insuranceId));
        return params;
    }

    @Override
    public String getPageName() {
        return "InsuranceFragment";
    }

    @Override
    public void onResponse2(JsonObject root, ApiConstants.RequestType type, Exception e) {
        super.onResponse2(root, type, e);
        // stopLoading runs after every response, whatever its type or error.
        stopLoading();
    }

    @Override
    public void onConfigResult(BaseResponse document) {
        super.onConfigResult(document);
        // A new passenger list replaces the items and selects all of them. The list is then shared
        // through the controller under "insurance_passengers".
        if(document instanceof ItemListBase) {
            ItemListBase passengerList = (ItemListBase) document;
            passengerAdapter.clear();
            passengerAdapter.addAll(passengerList.passengers);
            // Every passenger id is collected, but setSelectedIds keeps only those passing
            // hasPendingItems; for example, 3 passengers with 1 failing the check end with 2
            // selected.
            ArrayList<Integer> ids = new ArrayList<>();
            for(PassengerInfo p : passengerList.passengers) {
                ids.add(p.passengerId);
            }
            // Runs after addAll so setSelectedIds can see the new items.
            passengerAdapter.setSelectedIds(ids);
            passengerAdapter.notifyDataSetChanged();
            // The cast requires the passengers list object itself to be Serializable, or it throws
            // ClassCastException.
            getController().putSerializableArgument("insurance_passengers", (Serializable) passengerList.passengers);
        }
    }

    /**
     * Cached in each row's tag so recycled rows skip the findViewById calls.
     */
    final class ViewHolder {
        public ImageView checkboxView;
        public TextView nameView;
        public FrameLayout insuranceLayoutView;
    }

    /**
     * Adapter over the PassengerInfo rows. getView inflates item_insurance itself, which is why
     * the resource id passed to super is 0. The selection is kept by passengerId in selectedIds,
     * not by position.
     */
    public final class PassengerAdapter extends ArrayAdapter<PassengerInfo> {

        /**
         * Holds passengerIds, not positions. Row taps add an id only when it is absent, so each id
         * appears at most once.
         */
        public ArrayList<Integer> selectedIds = new ArrayList<>();

        public PassengerAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views cached only when no recycled row is given.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_insurance, parent, false);
                holder = new ViewHolder();
                holder.checkboxView = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.insuranceLayoutView = (FrameLayout) convertView.findViewById(R.id.insurance_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // For example, familyName "Doe" and firstName "jane" show as "Doe/JANE".
            final PassengerInfo passenger = getItem(position);
            // Shows the family name, a slash, and the first name in upper case.
            holder.nameView.setText(passenger.familyName + "/" + passenger.firstName.toUpperCase());

            // Eligible rows are enabled and take their selection from selectedIds. The selected
            // state is set on both branches, so a recycled row drops its old state.
            if(hasPendingItems(passenger)) {
                // 乘机人证件都是合法的。
                holder.checkboxView.setEnabled(true);
                if(selectedIds.contains(passenger.passengerId)) {
                    holder.checkboxView.setSelected(true);
                } else {
                    holder.checkboxView.setSelected(false);
                }
            } else {
                // Disabled rows still get the click listener below, which routes them to the
                // document dialog.
                holder.checkboxView.setEnabled(false);
            }

            // The listener is set again on every bind because rows are recycled. Each listener
            // captures the passenger at this position.
            holder.insuranceLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasPendingItems(passenger)) {
                        // Tapping toggles membership: a selected id is removed, otherwise it is
                        // added, and then the list redraws.
                        if(selectedIds.contains(passenger.passengerId)) {
                            // The cast to Integer makes this remove(Object), which removes by
                            // value. Without it, remove(int) would remove by index.
                            selectedIds.remove((Integer) passenger.passengerId);
                            Analytics.trackEvent(getSourceName(), "unselect_valid", buildEventParams());
                        } else {
                            selectedIds.add(passenger.passengerId);
                            Analytics.trackEvent(getSourceName(), "select_valid", buildEventParams());
                        }
                        // Redrawing rebinds every visible row so the checkbox shows the new state.
                        PassengerAdapter.this.notifyDataSetChanged();
                    } else {
                        showOneButtonDialog("您尚未完善证件信息，无法购买保险，\n请填写一个有效的证件即可", "填写证件", "不买了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // These values are stored before navigating to EDIT_PASSENGER.
                                // ONE_YUAN sets no from_channel.
                                getController().putIntArgument("passenger_id", passenger.passengerId);
                                // from_channel is the PassengerMode constant minus one:
                                // MODE_WAIT_PAY_A for ONE_KEY, MODIFY_ORDER and
                                // ONE_YUAN_TO_ONE_KEY, and MODE_WAIT_PAY_B for SWITCH_ONE_YUAN and
                                // REALTIME.
                                switch (submitMode) {
                                    case ONE_KEY:
                                    case MODIFY_ORDER:
                                    case ONE_YUAN_TO_ONE_KEY:
                                        getController().putIntArgument("from_channel", PassengerMode.MODE_WAIT_PAY_A - 1);
                                        break;
                                    case SWITCH_ONE_YUAN:
                                    case REALTIME:
                                        getController().putIntArgument("from_channel", PassengerMode.MODE_WAIT_PAY_B - 1);
                                        break;
                                }
                                // is_normal_back is false on this path, and all three arguments
                                // are in place before the editor is opened.
                                getController().putBooleanArgument("is_normal_back", false);
                                getController().openDestination(BaseFlow.Destination.EDIT_PASSENGER, false, null);
                                Analytics.trackEvent(getSourceName(), "go_to_edit_passenger", buildEventParams());
                            }
                        });
                        // select_invalid is tracked as soon as the dialog is shown, before the
                        // user picks an option.
                        Analytics.trackEvent(getSourceName(), "select_invalid", buildEventParams());
                    }
                }
            });

            return convertView;
        }

        /**
         * Replaces the selection. Each id is kept once. Nothing is selected when no current item
         * passes hasValidItems, so load the items before calling this.
         */
        public void setSelectedIds(List<Integer> ids) {
            // Clearing first means an empty list deselects everyone.
            selectedIds.clear();
            // Each id is unboxed, so the list must contain no null element. For n ids and m items
            // this checks n×m pairs.
            for(int id : ids) {
                for(int i = 0; i < getCount(); ++i) {
                    // An id with no loaded passenger, or whose passenger fails hasPendingItems, is
                    // dropped; for example, ids [1, 9] over passengers 1 and 2 select only 1.
                    if(getItem(i).passengerId == id && hasPendingItems(getItem(i))) {
                        if(!selectedIds.contains(id)) {
                            selectedIds.add(id);
                        }
                    }
                }
            }
        }

    }

    /**
     * The channel picks the analytics page id and the from_channel mode passed to the passenger
     * editor.
     */
    public enum Channel {
        ONE_KEY,
        ONE_YUAN_TO_ONE_KEY,
        ONE_YUAN,
        MODIFY_ORDER,
        REALTIME,
        SWITCH_ONE_YUAN
    }

}
