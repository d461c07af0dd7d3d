/*
 * Shows the monitoring results of one order as a list of fares. onCreateView inflates the page,
 * attaches a MonitorFlightAdapter and reads the monitor type, which picks both the top-bar title
 * and, in queryData, which request is sent. onViewCreated reads the order id and starts the first
 * query; the result arrives through the base class in onConfigResult, which sets the header line
 * and replaces the adapter's rows. Each row is built in MonitorFlightAdapter.getView, which ends
 * by calling bindFlightItem so subclasses can change per-row behaviour.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.query.OrderNumberRequest;
import com.rentenor.ticket.entity.model.TicketOrder2;
import com.rentenor.ticket.entity.flightdetail.TicketList;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

/**
 * Lists the monitoring results for one order (ORDER_ONE_YUAN_MONITOR). Needs an "order_id" argument
 * and optionally a "monitor_type" one. Subclasses fill in per-item details through bindFlightItem.
 */
public class TicketListRefreshDelegate extends BaseFragment {

    /**
     * Header line above the list; onConfigResult rewrites it after each TicketList response.
     */
    private TextView titleView;
    private ListView listView;
    private MonitorFlightAdapter adapter;
    protected String orderId;
    /**
     * Holds the value returned by fromIndex, not the raw argument; onCreateView sets it, and
     * queryData and onConfigResult both switch on it.
     */
    private int monitorType;

    public TicketListRefreshDelegate() {
    }

    public TicketListRefreshDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_ticket, container, false);
        titleView = (TextView) view.findViewById(R.id.monitor_title);
        listView = (ListView) view.findViewById(R.id.monitor_list);
        adapter = new MonitorFlightAdapter(getActivity());
        listView.setAdapter(adapter);
        // Dividers are turned off, so the list draws nothing between rows.
        listView.setDividerHeight(0);

        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // the argument holds the zero-based index of the monitor type
        int defaultMonitorType = OrderResultDelegate.OrderPageType.VALUE_TWO - 1;
        if (getArguments()!=null && getArguments().containsKey("monitor_type")){
            defaultMonitorType = getArguments().getInt("monitor_type");
        }
        // Only VALUE_ONE and VALUE_TWO get a title here; for any other result no title is set.
        monitorType = OrderResultDelegate.OrderPageType.fromIndex(defaultMonitorType);
        switch (monitorType) {
            case OrderResultDelegate.OrderPageType.VALUE_ONE:
                topBar.setTitle("符合条件航班");
                break;
            case OrderResultDelegate.OrderPageType.VALUE_TWO:
                topBar.setTitle("每日最低价");
                break;
        }

        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an order id no request is sent, and the page shows a toast and goes back
        // instead. The analytics event fires in both cases.
        if (getArguments() != null && getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
            // monitorType was already set in onCreateView, which runs before this method, so the
            // first query uses the parsed type.
            queryData(orderId, monitorType);
        } else {
            Toast.makeText(AppContext.appContext, "缺失orderId", Toast.LENGTH_SHORT).show();
            goBack();
        }

        Analytics.trackEvent("ticket_list", "open_page", null);
    }

    /**
     * Called at the end of every getView. Because rows are recycled, the listener is always
     * assigned, null for non-matching tickets, so a reused row never keeps the click handler of an
     * earlier matched ticket.
     */
    protected void bindFlightItem(ViewHolder holder, final TicketOrder2 order) {
        // A matched ticket opens its realtime order page, where it is bought.
        holder.contentArea.setOnClickListener(order.ticketType != TicketOrder2.TicketTypeCodes.MATCH ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arguments are put on the controller before openDestination is called.
                getController().putStringArgument("order_id", orderId);
                getController().putIntArgument("ticketId", order.ticketId);
                getController().openDestination(BaseFlow.Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, false, null);
            }
        });
    }

    /** Asks for the list again (after a login). */
    public final void refresh() {
        // Reuses the order id and monitor type stored by the first load.
        queryData(orderId, monitorType);
    }

    /**
     * startLoading() runs before each send, and onResponse2 calls stopLoading() after every response,
     * including ones that carry an exception.
     */
    private void queryData(String orderId, int monitorType) {
        startLoading();
        OrderNumberRequest request = new OrderNumberRequest();
        request.orderId = orderId;
        RequestEnvelope<OrderNumberRequest> signed = new RequestEnvelope<>(request);
        NetworkRequest<BaseResponse> ar = new NetworkRequest<BaseResponse>(getActivity(), this);
        // Any type other than VALUE_ONE asks for the best-deal result, the same request as
        // VALUE_TWO.
        switch (monitorType) {
            case OrderResultDelegate.OrderPageType.VALUE_ONE:
                ar.send(ApiConstants.RequestType.ORDER_MONITOR_MATCH_RESULT, signed, getController().getPageData());
                break;
            case OrderResultDelegate.OrderPageType.VALUE_TWO:
                ar.send(ApiConstants.RequestType.ORDER_MONITOR_BEST_DEAL, signed, getController().getPageData());
                break;
            default:
                ar.send(ApiConstants.RequestType.ORDER_MONITOR_BEST_DEAL, signed, getController().getPageData());
        }
    }

    @Override
    public void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception ex) {
        // The base class handles the response first; loading ends afterwards whether or not ex is
        // set.
        super.onResponse2(response, requestType, ex);
        stopLoading();
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        // Only TicketList responses change the page; any other response type is left to the base
        // class.
        super.onConfigResult(response);
        if (response instanceof TicketList) {
            TicketList ticketList = (TicketList) response;
            // With results, the header is an HTML string resource with the duration filled in;
            // with none, a fixed fallback message, and for a type other than VALUE_ONE or
            // VALUE_TWO the header is left as it was.
            if (ticketList.tickets.size() > 0) {
                switch (monitorType) {
                    case OrderResultDelegate.OrderPageType.VALUE_ONE:
                        titleView.setText(Html.fromHtml(getActivity().getResources().getString(R.string.monitor_list_title_match, ticketList.duration)));
                        break;
                    case OrderResultDelegate.OrderPageType.VALUE_TWO:
                        titleView.setText(Html.fromHtml(getActivity().getResources().getString(R.string.monitor_list_title_best_deal, ticketList.duration)));
                        break;
                }
            } else {
                titleView.setText("暂时没有监控结果，请稍候再试!");
            }
            // Clearing before adding replaces the rows instead of appending, so a refresh shows no
            // duplicates and an empty result empties the list.
            adapter.clear();
            adapter.addAll(ticketList.tickets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getSourceName() {
        return "ticket_list";
    }

    @Override
    protected String getPageName() {
        return "OneYuanMonitorTicketFragment";
    }

    /**
     * Builds list rows from TicketOrder2 items, caching each row's views in a ViewHolder stored as
     * the row's tag.
     */
    final class MonitorFlightAdapter extends ArrayAdapter<TicketOrder2> {

        private Context context;

        public MonitorFlightAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default view.
            super(context, 0);
            this.context = context;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows look up their views once and keep them in the tag; recycled rows reuse the
            // holder, so every field set below must be set on each call to overwrite the previous
            // item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_flight, parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.date);
                holder.topRightHint = (TextView) convertView.findViewById(R.id.top_right_hint);
                holder.flightLine = (FlightLineChart) convertView.findViewById(R.id.flightline);
                holder.deptDate = (TextView) convertView.findViewById(R.id.dept_date);
                holder.matchType = (TextView) convertView.findViewById(R.id.match_type);
                holder.priceText = (TextView) convertView.findViewById(R.id.price);
                holder.listArrow = (ImageView) convertView.findViewById(R.id.list_arrow);

                holder.contentArea = (LinearLayout) convertView.findViewById(R.id.content_area);
                holder.disableShadow = (ImageView) convertView.findViewById(R.id.disble_shadow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TicketOrder2 order = getItem(position);
            holder.dateText.setText(DateUtil.formatDateLocal(order.createTime, "yyyy-MM-dd HH:mm:ss"));

            // For a round trip both dates go into the icon text; a one-way trip passes an empty
            // return date.
            if (order.roundTrip) {
                holder.deptDate.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(order.goStartDate, "MM-dd"), DateUtil.formatDateLocal(order.backStartDate, "MM-dd"), order.roundTrip, context));
            } else {
                holder.deptDate.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(order.goStartDate, "MM-dd"), "", order.roundTrip, context));
            }

            // FAILED and INVALID rows show the shadow overlay; NEW and any other status hide it,
            // which also clears a shadow left on a recycled row.
            switch (order.status) {
                case "NEW":
                    holder.disableShadow.setVisibility(View.GONE);
                    break;
                case "FAILED":
                case "INVALID":
                    holder.disableShadow.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.disableShadow.setVisibility(View.GONE);
            }
            holder.flightLine.setIsOneWay(!order.roundTrip);
            holder.flightLine.setWayText(order.getDirectType());
            holder.flightLine.setDeptCity(order.fromLoc);
            holder.flightLine.setArrCity(order.toLoc);

            TextView priceText = holder.priceText;
            SpannableStringBuilder priceSpan = new SpannableStringBuilder();
            SpannableString way = new SpannableString(order.roundTrip ? "往返含税" : "单程含税");
            way.setSpan(new AbsoluteSizeSpan(11, true), 0, way.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.append(way);
            priceSpan.append("\n");
            // The discount appears only when strictly between 0 and 10, e.g. 8.5 gives 8.5折 just
            // before the price; 0, 10 or more show the price alone.
            if (order.discount > 0 && order.discount < 10) {
                SpannableString discount;
                discount = new SpannableString(String.format("%.1f折", order.discount));
                discount.setSpan(new AbsoluteSizeSpan(11, true), 0, discount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discount.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7688")), 0, discount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSpan.append(discount);
            }
            // The price is rounded to whole units, e.g. 1234.6 shows as ￥1235.
            SpannableString price = new SpannableString("￥" + String.format("%.0f", order.price));
            price.setSpan(new AbsoluteSizeSpan(18, true), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.append(price);
            priceText.setText(priceSpan);
            // The cast drops the fraction, so an overUnitPrice of 99.9 passes 99.
            holder.topRightHint.setText(buildOverBudgetText((int) order.overUnitPrice));

            bindFlightItem(holder, order);

            return convertView;
        }
    }

    /**
     * Holds one row's views; matchType and listArrow are looked up but not set in getView, and
     * bindFlightItem receives the whole holder.
     */
    final class ViewHolder {
        public TextView dateText;
        public TextView topRightHint;

        public FlightLineChart flightLine;
        public TextView deptDate;
        public TextView matchType;
        public TextView priceText;
        public ImageView listArrow;

        public LinearLayout contentArea;
        public ImageView disableShadow;
    }

    /**
     * A price above zero gives the fixed text followed by the amount in colour, e.g. 120 gives a
     * coloured 120元 at the end; zero or less gives an empty spannable, which clears the hint on a
     * reused row.
     */
    protected static Spannable buildOverBudgetText(int price) {
        Spannable ans;
        if (price > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ans = builder;
            builder.append("比预算提高了");
            SpannableString priceSpan = new SpannableString(price + "元");
            priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(priceSpan);
        } else {
            ans = new SpannableString("");
        }
        return ans;
    }
}
