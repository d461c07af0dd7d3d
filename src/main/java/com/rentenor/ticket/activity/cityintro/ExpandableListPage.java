/*
 * Fragment showing bargain routes in an ExpandableListView: loadData sends the request through
 * NetworkRequest, and onConfigResult takes the response, replaces the adapter's list and refreshes
 * it. Each route is one group with exactly one child; the group shows route and price, the child
 * shows price, start times and worth, and its button opens the route's in-app page through
 * openUrl. The adapter sits in a field and is created lazily in either onCreateView or
 * onConfigResult, so a result that arrives before the view exists is kept and shown once the view
 * attaches the adapter.
 */
package com.rentenor.ticket.activity.cityintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.flight.result.AirlineInfo;
import com.rentenor.ticket.entity.flight.result.AirlineListData;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The "today special" tab: today's bargain routes (ROUTE_TODAY_SPECIAL) as groups; a group opens to
 * the route's offer row, whose buy button opens the route's city page.
 */
public class ExpandableListPage extends BaseFragment {

    /**
     * Held by the fragment, so loaded routes survive the view being rebuilt.
     */
    public SpecialAdapter adapter;

    /**
     * No-argument constructor, which Android needs to re-create the fragment.
     */
    public ExpandableListPage() {
    }

    public ExpandableListPage(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    public String getSourceName() {
        return "today_special";
    }

    @Override
    public String getPageName() {
        return "TodaySpecialFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView listView = new ExpandableListView(inflater.getContext());
        if (adapter == null) {
            adapter = new SpecialAdapter();
        }
        listView.setAdapter(adapter);
        return listView;
    }

    public void loadData() {
        // With no controller there is no page data to send, so the request is skipped silently.
        if (getController() == null) {
            return;
        }
        new NetworkRequest<BaseFragment>(ApplicationHolder.appContext, this).send(ApiConstants.RequestType.ROUTE_TODAY_SPECIAL,
                new RequestEnvelope<EmptyRequest>(new EmptyRequest()), getController().getPageData());
    }

    @Override
    public void onConfigResult(BaseResponse result) {
        super.onConfigResult(result);
        if (result instanceof AirlineListData) {
            if (adapter == null) {
                adapter = new SpecialAdapter();
            }
            // The list is replaced, not appended to.
            adapter.airlines = ((AirlineListData) result).airlines;
            adapter.notifyDataSetChanged();
        }
    }

    public final class SpecialAdapter extends BaseExpandableListAdapter {
        List<AirlineInfo> airlines = new ArrayList<AirlineInfo>();

        @Override
        public int getGroupCount() {
            return airlines.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Exactly one child per route: its offer row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return airlines.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child returns the same AirlineInfo as its group.
            return airlines.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which point at other routes once the list is replaced.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a TextView.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            AirlineInfo airline = airlines.get(groupPosition);
            view.setPadding(DisplayUtil.dipToPx(48), 24, 24, 24); // 48dp: room for the list's expand arrow at any density
            view.setText(airline.fromLoc + "-" + airline.toLoc + "  ¥" + airline.price);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_special_child_expand, parent, false);
            }
            final AirlineInfo airline = airlines.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.price)).setText("¥" + airline.price);
            ((TextView) convertView.findViewById(R.id.trip_detail)).setText(airline.goStartTime
                    + (airline.roundTrip ? " / " + airline.backStartTime : ""));
            ((TextView) convertView.findViewById(R.id.travel_stay)).setText(airline.worth);
            // The listener is set again on every bind so a recycled row opens the route it now
            // shows.
            convertView.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route's city page by its airline id, tagged with this tab as the
                    // channel and with no travel month.
                    openUrl("dwf://homepage/city_page?airlineId=" + airline.airlineId + "&channel=today_special&travelMonth=");
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are selectable so taps reach the row and its button.
            return true;
        }
    }
}
