/*
 * Shows a paged list of the user's transaction records with pull-to-refresh and pull-up to load
 * more. A pull gesture makes onRefresh send an ORDER_TRADE_LIST request for the current page, with
 * this fragment passed as the reply's receiver. Results arrive in onConfigResult, which accepts
 * only the page it asked for, appends rows and advances the page counter. The shared page field
 * and the list's pull mode together decide what the next pull fetches. Errors and retries route
 * back through loadTransactions.
 */
package com.rentenor.ticket.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.order.OrderBrief;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.flightdetail.TransactionListResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.query.PlainTypedRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public final class TransactionPage extends BaseFragment implements NoNetworkRefreshView.RefreshListener {

    /**
     * Public so other code can reach the list, while it is created in onCreateView; it is null
     * before that.
     */
    public PullToRefreshListView listView;

    private TransactionAdapter adapter;

    /**
     * Page number the next request asks for, 1-based; it moves forward only when a matching reply
     * arrives.
     */
    private int page = 1;

    public TransactionPage() {
        super();
    }

    public TransactionPage(Destination containerScreen) {
        super(containerScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_transaction_list, container, false);
        ((NavigationTopBar) root.findViewById(R.id.topbar)).setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        listView = (PullToRefreshListView) root.findViewById(R.id.ptr_listView);
        // Each pull, from either end, goes through this one listener, so the page field alone
        // decides whether the list restarts or continues.
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a controller no request can be sent, so the spinner is stopped here
                // instead of being left running.
                if (getController() != null) {
                    PlainTypedRequest plainQuery = new PlainTypedRequest();
                    plainQuery.setPage(page);
                    RequestEnvelope<PlainTypedRequest> req = new RequestEnvelope<PlainTypedRequest>(
                            plainQuery);
                    new NetworkRequest<>(ApplicationHolder.appContext, TransactionPage.this)
                            .send(RequestType.ORDER_TRADE_LIST, req, getController().getPageData());
                }else if(listView!=null){
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void a(State state, Mode direction) {
                // A top pull that reaches REFRESHING restarts paging, so page 1 is requested and
                // older rows are dropped before new ones arrive. Only a full first page turns
                // bottom loading back on.
                if (direction == Mode.PULL_FROM_START && state == State.REFRESHING) {
                    page = 1;
                    listView.setMode(Mode.PULL_FROM_START);
                    adapter.clear();
                    Analytics.trackEvent("transaction_records_list", "refresh", null);
                } else if (direction == Mode.PULL_FROM_END && state == State.RELEASE_TO_REFRESH) {
                    Analytics.trackEvent("transaction_records_list", "load_more", null);
                }
            }
        });
        adapter = new TransactionAdapter(getActivity(), this);
        page = 1;
        // The adapter is attached before the first refresh, so rows appended by onConfigResult are
        // drawn at once.
        listView.setAdapter(adapter);
        ((ListView) listView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) listView.getRefreshableView()).setDividerHeight((int) getActivity().getResources().getDimension(R.dimen.transaction_divider_height));
        // Ends any refresh state carried over, so the delayed scrollToTopAndRefresh in
        // onViewCreated can start a fresh one.
        listView.onRefreshComplete();
        shouldDelayRefresh = false;
        return wrapRootView(root);
    }

    @Override
    protected String getPageName() {
        return "TransactionListFragment";
    }

    @Override
    protected String getSourceName() {
        return "transaction_records_list";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (shouldDelayRefresh) {
            scrollToTopAndRefresh(listView, 3500);
        } else {
            scrollToTopAndRefresh(listView, 200);
        }
        Analytics.trackEvent("transaction_records_list", "open_page", null);

    }

    /**
     * Scrolls to the top and starts a refresh after a short delay; onRetry calls it too.
     */
    public void loadTransactions() {
        scrollToTopAndRefresh(listView, 200);
    }

    @Override
    public void onResponse2(JsonObject result, RequestType requestType, Exception error) {
        super.onResponse2(result, requestType, error);
        // Every reply ends the refresh, an ended session's too, so a later loadTransactions runs.
        listView.onRefreshComplete();
    }

    @Override
    public void onConfigError(RequestType reqeustType, String message) {
        super.onConfigError(reqeustType, message);
        // Only failures of the transaction list request touch this screen; it then drops all rows
        // and shows the network-error empty view.
        if (reqeustType == RequestType.ORDER_TRADE_LIST) {
            listView.onRefreshComplete();
            adapter.clear();
            adapter.setEmptyState(BaseListAdapter.EmptyState.NETWORK_ERROR);
            listView.setEmptyView(adapter.getEmptyView());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigResult(BaseResponse result) {
        if (result instanceof TransactionListResponse) {
            TransactionListResponse resp = (TransactionListResponse) result;
            // A reply is used only if its page equals the requested one, so a late reply for an
            // older page cannot append rows in the wrong place.
            if (resp.pageInfo != null && resp.pageInfo.page == page) {
                adapter.setEmptyState(BaseListAdapter.EmptyState.EMPTY);
                listView.setEmptyView(adapter.getEmptyView());
                if (resp.items.size() > 0) {
                    // Exactly 10 rows on page 1 turns on bottom loading (Mode.BOTH); fewer means
                    // one page holds everything. Example: page 1 with 10 rows sets BOTH, page
                    // becomes 2, and the next bottom pull asks for page 2.
                    if (page == 1 && resp.items.size() == 10) {
                        listView.setMode(Mode.BOTH);
                    }
                    this.page = resp.pageInfo.page + 1;
                    adapter.addAll(resp.items);
                } else {
                    listView.onRefreshComplete();
                    listView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                listView.onRefreshComplete();// 页码不对导致加载失败
                listView.setMode(Mode.PULL_FROM_START);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs for every result, including ones that are not a transaction list, so the spinner
        // always stops.
        listView.onRefreshComplete();
    }

    /**
     * Draws OrderBrief rows; this fragment is its RefreshListener, so a retry from the empty view
     * reaches onRetry.
     */
    public final class TransactionAdapter extends BaseListAdapter<OrderBrief> {

        public TransactionAdapter(Context context, NoNetworkRefreshView.RefreshListener listener) {
            super(context, R.layout.empty_list_transaction, listener);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A null item is drawn as the adapter's empty view rather than as a transaction row.
            if (getItem(position) == null) {
                convertView = getEmptyView();
            } else {
                ViewHolder holder;
                // Recycled rows keep their ViewHolder in the tag, so findViewById runs once for
                // each inflated row.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.item_transaction_list, null);
                    holder = new ViewHolder();
                    holder.dateText = (TextView) convertView.findViewById(R.id.date);
                    holder.flightLineView = (FlightLineChart) convertView.findViewById(R.id.flightline);
                    holder.orderText = (TextView) convertView.findViewById(R.id.order);
                    holder.priceText = (TextView) convertView.findViewById(R.id.price);
                    holder.statusImage = (ImageView) convertView.findViewById(R.id.status);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                OrderBrief order = getItem(position);
                holder.dateText.setText(DateUtil.formatDateShanghai(order.createTime, "yyyy-MM-dd HH:mm"));
                holder.flightLineView.setIsOneWay(!order.roundTrip);
                holder.flightLineView.setDeptCity(order.fromLocation);
                holder.flightLineView.setArrCity(order.toLocation);
                // The string resource holds a %order_no% placeholder that is replaced with the
                // order id.
                holder.orderText.setText(getContext().getResources().getString(R.string.mine_transaction_order)
                        .replace("%order_no%", order.orderId));
                if ("freeze".equalsIgnoreCase(order.status)) {
                    holder.statusImage.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.transaction_advanced_payment));
                    // The amount is cast to int, so decimals are cut off: 1299.9 shows as ￥1299.
                    holder.priceText.setText(formatPrice(String.valueOf((int) order.amount), getContext()
                            .getResources().getColor(R.color.mine_transaction_advanced_payment_text)));
                } else if ("refund".equalsIgnoreCase(order.status)) {
                    holder.statusImage.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.transaction_withdrawed));
                    holder.priceText.setText(formatPrice(String.valueOf((int) order.amount), getContext()
                            .getResources().getColor(R.color.mine_transaction_withdrawed_payment_text)));
                } else if ("refunding".equalsIgnoreCase(order.status)) {
                    holder.statusImage.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.transaction_withdrawing));
                    holder.priceText.setText(formatPrice(String.valueOf((int) order.amount), getContext()
                            .getResources().getColor(R.color.mine_transaction_withdrawing_payment_text)));
                }
            }
            return convertView;
        }

        private CharSequence formatPrice(String price, int textColor) {
            // The span runs from 0 to price.length() + 1 so it covers the ￥ sign too: "1299"
            // becomes "￥1299", five characters, span 0 to 5.
            SpannableString sp = new SpannableString('￥' + price);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            sp.setSpan(colorSpan, 0, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }

    }

    /**
     * Caches one row's child views between getView calls.
     */
    final class ViewHolder {
        public TextView dateText;
        public FlightLineChart flightLineView;
        public TextView orderText;
        public ImageView statusImage;
        public TextView priceText;
    }

    @Override
    public void onRetry() {
        loadTransactions();
    }

}
