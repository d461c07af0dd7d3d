/*
 * Shows a pull-to-refresh list of extra deals for one order and lets the user pick flights from
 * it. Each pull sends an ORDER_MORE_SPECIAL_DEAL request carrying the order id that onViewCreated
 * read from the fragment arguments. A BargainAirlineList reply replaces the adapter's rows. An
 * ORDER_MORE_SPECIAL_DEAL error clears the rows and shows a network-error empty view. Picking
 * flights stores the ids and a channel tag on the controller and then opens
 * REAL_TIME_ORDER_DETAIL.
 */
package com.rentenor.ticket.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.SearchResultAdapter;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.flightdetail.BargainAirlineList;
import com.rentenor.ticket.entity.request.query.OrderRefRequest;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Pull-to-refresh list of further special deals for one order (ORDER_MORE_SPECIAL_DEAL), loaded with
 * ORDER_MORE_SPECIAL_DEAL. Selecting flights moves on to REAL_TIME_ORDER_DETAIL.
 */
public final class OrderDetailDelegate extends BaseFragment implements SearchResultAdapter.SearchResultListener, NoNetworkRefreshView.RefreshListener {

    private PullToRefreshListView listView;
    private SearchResultAdapter adapter;
    /**
     * Stays null when the arguments carry no "order_id", and a pull then sends the request with a
     * null id.
     */
    private String orderId;

    public OrderDetailDelegate() {
        super();
    }

    public OrderDetailDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected final String getPageName() {
        return "MoreSpecialFragment";
    }

    @Override
    public final String getSourceName() {
        return "more_special";
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned through wrapRootView rather than
        // added to container here.
        View view = inflater.inflate(R.layout.fragment_more_special, container, false);
        ((NavigationTopBar)view.findViewById(R.id.topbar)).setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listView);
        // This fragment is passed as both the result listener and the refresh listener, so flight
        // selection, login prompts and retry taps all call back into this class.
        adapter = new SearchResultAdapter(getActivity(), this, this);

        listView.setAdapter(adapter);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(0);
        adapter.notifyDataSetChanged();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is rebuilt on every pull and reads orderId only when the pull fires,
                // so it uses the id that onViewCreated set after this listener was attached.
                OrderRefRequest orderRefRequest = new OrderRefRequest();
                orderRefRequest.orderId = orderId;
                RequestEnvelope request = new RequestEnvelope(orderRefRequest);
                // This fragment is passed to the requester alongside the activity.
                NetworkRequest requester = new NetworkRequest(getActivity(), OrderDetailDelegate.this);
                requester.send(ApiConstants.RequestType.ORDER_MORE_SPECIAL_DEAL, request, getController().getPageData());
            }
        });
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
        }
        // Runs after orderId is read, so a refresh started here already has the id; onRetry passes
        // 100 instead of 600.
        scrollToTopAndRefresh(listView, 600);
    }

    @Override
    public void onFlightsSelected(ArrayList<Integer> flightIds) {
        // The ids and channel must be stored before openDestination is called, so they are in
        // place when the next screen opens.
        getController().putSerializableArgument("special_offer_id", flightIds);
        getController().putStringArgument("channel", "more_special_offer");
        getController().openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
    }

    @Override
    public void onLoginRequired() {
        getController().startLoginForResult();
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        // Only BargainAirlineList replies are handled; other response types are ignored.
        if(response instanceof BargainAirlineList) {
            // The empty state is reset to EMPTY, replacing any earlier NETWORK_ERROR, so a
            // successful but empty reply shows the empty view instead of the error.
            adapter.setEmptyState(BaseListAdapter.EmptyState.EMPTY);
            listView.setEmptyView(adapter.getEmptyView());
            BargainAirlineList bargainAirlineList = (BargainAirlineList) response;
            // clear runs before addAll, so each refresh replaces the rows instead of appending to
            // them.
            adapter.clear();
            adapter.addAll(bargainAirlineList.bargainAirlines);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigError(ApiConstants.RequestType type, String message) {
        super.onConfigError(type, message);
        // Errors from other request types get only the base handling.
        if(type == ApiConstants.RequestType.ORDER_MORE_SPECIAL_DEAL) {
            listView.onRefreshComplete();
            // Pull-from-start mode is set again so the user can pull to retry after a failure.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.clear();
            adapter.setEmptyState(BaseListAdapter.EmptyState.NETWORK_ERROR);
            listView.setEmptyView(adapter.getEmptyView());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse2(JsonObject result, ApiConstants.RequestType request, Exception exception) {
        super.onResponse2(result, request, exception);
        // The refresh indicator is stopped on every response, whether it succeeded or failed.
        listView.onRefreshComplete();
    }

    @Override
    public void onRetry() {
        scrollToTopAndRefresh(listView, 100);
    }
}
