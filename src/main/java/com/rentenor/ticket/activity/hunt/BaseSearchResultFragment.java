/*
 * Base for flight search result screens. It sets up a SearchResultList with one
 * SearchResultAdapter, seeds the list's round-trip, budget and direct-flight state from the
 * parameter map, and sends the parameters plus the list's current filters as a signed poll query
 * request. Subclasses supply the layout and the request type. Condition changes, list refreshes
 * and the search action all lead to onSearchClicked. An error for either ticket search request
 * type marks every adapter as a network error, and the next action either refreshes or saves the
 * parameters and opens the hunt detail screen.
 */
package com.rentenor.ticket.activity.hunt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.SearchResultAdapter;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.dialog.FilterDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.router.BaseRouter;
import com.rentenor.ticket.activity.router.RealTimeOrderRouter;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.SearchResultList;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.task.PollQueryRequest;
import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSearchResultFragment extends BaseParamFragment implements SearchResultAdapter.SearchResultListener, BaseRouter.DismissListener, NoNetworkRefreshView.RefreshListener,
        SearchResultList.SearchResultCallback
{

    /**
     * List of results.
     */
    protected SearchResultList resultList;

    /**
     * Sent as isHistory on the next request only, because doSearch resets it to false right after
     * copying it.
     */
    protected boolean pendingFlag = false;

    /**
     * Adapter for results.
     */
    protected ArrayList<SearchResultAdapter> resultAdapters;

    public BaseSearchResultFragment()
    {
    }

    /**
     * Delegated constructor.
     *
     * @param screen Screen for fragment.
     */
    public BaseSearchResultFragment(final NavigationController.Screen screen)
    {
        super(screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The subclass layout must contain back_btn and search_result_list, since both are used
        // without a null check.
        View root = inflater.inflate(getLayoutId(), container, false);
        ImageButton backButton = (ImageButton) root.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                refresh();
            }
        });
        resultList = (SearchResultList) root.findViewById(R.id.search_result_list);
        resultList.setCallback(this);
        return wrapRootView(root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Parameters from the previous screen set the list's starting state: a missing or wrongly
        // typed round-trip value defaults to true, direct flight defaults to false, and a missing
        // budget leaves the list's own value.
        if (getObject("value_round_trip") instanceof Boolean)
        {
            resultList.setIsRoundTrip((Boolean) getObject("value_round_trip"));
        }
        else
        {
            resultList.setIsRoundTrip(true);
        }
        if (getObject("value_budget") instanceof Integer)
        {
            resultList.setConditionBudget((Integer) getObject("value_budget"));
        }
        if (getObject("value_direct") instanceof Boolean)
        {
            resultList.setDirectFlight((Boolean) getObject("value_direct"));
        }
        else
        {
            resultList.setDirectFlight(false);
        }
        // A new adapter list is built each time the view is created, replacing any list from an
        // earlier view.
        resultAdapters = new ArrayList<>();
        SearchResultAdapter resultAdapter = new SearchResultAdapter(getActivity(), this, this);
        resultAdapters.add(resultAdapter);
        resultList.setSearchResults(resultAdapters);
        resultList.setStatPage(getPageId());
    }

    protected abstract int getLayoutId();

    /**
     * Do a search with time filters and budget.
     *
     * @param goTimeFilters Go time filters.
     * @param lastPrice     Budget condition.
     * @param nearType      Near type, or null.
     */
    protected final void search(ArrayList<FilterDialog.FilterCondition> goTimeFilters, int lastPrice, final String nearType)
    {
        // pollCount 0 with a null queryId marks a new search, which also makes doSearch call
        // onRefresh.
        doSearch(goTimeFilters, lastPrice, nearType, 0, null);
    }

    /**
     * Do a search with time filters and budget.
     *
     * @param goTimeFilters Go time filters.
     * @param lastPrice     Budget condition.
     * @param nearType      Near type, or null.
     * @param pollCount     Poll count, 0 for the first poll.
     * @param queryId       Query ID, or null.
     */
    protected final void doSearch(ArrayList<FilterDialog.FilterCondition> goTimeFilters, int lastPrice, final String nearType, int pollCount, final String queryId)
    {
        // Get details from previous filters.
        PollQueryRequest localQueryRequest = new PollQueryRequest();
        // Locations are set only when present; the dates, duration and round-trip flag are cast
        // straight from the map, so missing ones stay null or are skipped.
        if (getObject("value_from") != null)
        {
            localQueryRequest.fromLocs = (List) getObject("value_from");
        }
        if (getObject("value_to") != null)
        {
            localQueryRequest.toLocs = (List) getObject("value_to");
        }
        localQueryRequest.startDate = (Date) getObject("value_start_date");
        localQueryRequest.endDate = (Date) getObject("value_end_date");
        if (getObject("value_duration") != null)
        {
            // value_duration must be an int array of at least two entries, read as minimum then
            // maximum; for example {2, 7} gives durationMin 2 and durationMax 7.
            localQueryRequest.durationMin = ((int[]) (int[]) getObject("value_duration"))[0];
            localQueryRequest.durationMax = ((int[]) (int[]) getObject("value_duration"))[1];
        }
        localQueryRequest.roundTrip = (Boolean) getObject("value_round_trip");
        localQueryRequest.goTimeFilters = new ArrayList<>();
        // The filters are copied into a new list, so later edits to the caller's list do not reach
        // the request.
        localQueryRequest.goTimeFilters.addAll(goTimeFilters);
        localQueryRequest.fallbackUnitPrice = lastPrice;

        // Direct filter.
        localQueryRequest.isDirect = resultList.directFlightToggle.enabled;

        // Sort type.
        localQueryRequest.sortBy = resultList.getSortBy();

        localQueryRequest.nearType = nearType;
        localQueryRequest.isHistory = pendingFlag;
        localQueryRequest.pollCount = pollCount;
        localQueryRequest.queryId = queryId;

        pendingFlag = false;
        getActivity();

        SignedRequest<PollQueryRequest> signedRequest = new SignedRequest<>(localQueryRequest);
        ApiRequester<?> requester = new ApiRequester<>(getActivity(), this);
        requester.send(getRequestType(), signedRequest, getController().getLoadingDialog());
        // Only the first request of a new search calls onRefresh; a later poll with a count above
        // 0 or a query id skips it.
        if (pollCount == 0 && StringUtil.isBlank(queryId))
        {
            onRefresh();
        }
    }

    protected abstract RequestCodes.RequestType getRequestType();

    public final void onSearchClicked()
    {
        search(resultList.getMatchConditions(), resultList.getConditionBudget(), null);
    }

    @Override
    public final void onNextClicked()
    {
        // The two one-yuan channels only refresh. Any other channel, null included, since the
        // literal is the receiver, stores budget 0, saves the maps and opens HUNT_DETAIL.
        if ("one_yuan_save".equalsIgnoreCase(getChannel()) || "one_yuan_modify".equalsIgnoreCase(getChannel()))
        {
            // From 1 yuan save or modify.
            refresh();
        }
        else
        {
            // Set budget to zero for normal hunt.
            putObject("value_budget", 0);
            // Must follow putObject so that the zero budget is in the map handed to the
            // controller.
            saveParams();
            getController().showScreen(NavigationController.Screen.HUNT_DETAIL, false, null);
            Analytics.trackEvent("result", "rob_ticket", null);
        }
    }

    @Override
    public final void onFlightsSelected(ArrayList<Integer> idList)
    {

        // Create real time order request.
        HashMap<String, Object> data = new HashMap<>();
        // The selected ids and this screen's stat name form the data for a RealTimeOrderRouter,
        // which is started at once.
        data.put("special_offer_id", idList);
        data.put("channel", getStatName());

        RealTimeOrderRouter router = new RealTimeOrderRouter(getController(), this);
        router.start(data);

        Analytics.trackEvent("result", "real_ticket", null);
    }

    @Override
    public void onItemClicked(DateRangeEvent item)
    {
        // Do nothing on default click listener.
    }

    @Override
    public void onCancel()
    {
        // Do nothing on cancel.
    }

    @Override
    public final void onLoginRequired()
    {
        getController().goToLoginForResultThrottled();
    }

    @Override
    public void onConditionsChanged()
    {
        onSearchClicked();
    }

    @Override
    public void onResponse2(JsonObject response, RequestCodes.RequestType type, Exception ex)
    {
        // After the base handling, onCancel2 runs and the pull-to-refresh ends on every call,
        // whether the response succeeded or came with ex.
        super.onResponse2(response, type, ex);
        onCancel2();
        resultList.getMatchListView().onRefreshComplete();
    }

    @Override
    public void onConfigLoaded(UserResponse response)
    {
        super.onConfigLoaded(response);
    }

    /**
     * Sets the adapter's view state, then replaces all its items with data; bindItemsDefault uses
     * LOADING.
     */
    protected static void bindItems(List<FlightSearchResult> data, SearchResultAdapter adapter, int viewState)
    {
        // Replace items in adapter.
        adapter.setState(viewState);
        adapter.clear();
        adapter.addAll(data);
    }

    /**
     * Subclasses may return false to keep existing results when a search request fails;
     * onConfigError is the only reader here.
     */
    protected boolean isClearBeforeLoad()
    {
        // Clear all items before loading new.
        return true;
    }

    protected static void bindItemsDefault(List<FlightSearchResult> data, SearchResultAdapter adapter)
    {
        bindItems(data, adapter, StatefulArrayAdapter.ViewState.LOADING);
    }

    @Override
    public void onConfigError(RequestCodes.RequestType type, String error)
    {
        super.onConfigError(type, error);
        // Only the two ticket search request types touch the list: every adapter shows
        // NETWORK_ERROR and, if isClearBeforeLoad allows, loses its items.
        if ((type == RequestCodes.RequestType.TICKET_SEARCH_RESULT) || (type == RequestCodes.RequestType.TICKET_RECOMMEND_SEARCH_RESULT))
        {
            // Show net error and clear list.
            for (SearchResultAdapter adapter : resultAdapters)
            {
                adapter.setState(StatefulArrayAdapter.ViewState.NETWORK_ERROR);
                if (isClearBeforeLoad())
                {
                    adapter.clear();
                }
            }
            // Force update for error view.
            resultList.setSearchResults(resultAdapters);
        }
    }

    @Override
    public final void onDone()
    {
        // Ends the same way as onResponse2, through onCancel2.
        onCancel2();
    }

    @Override
    public final void onRefresh2()
    {
        // A refresh from the list repeats the search with its current match conditions and budget
        // and no near type.
        onSearchClicked();
    }
}
