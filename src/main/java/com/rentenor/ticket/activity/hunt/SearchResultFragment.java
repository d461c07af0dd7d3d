/*
 * Base for flight search result screens. It reads the search conditions kept by
 * ValueStoreFragment, builds a FlightSearchRequest and sends it with the request type the subclass
 * chooses, showing a loading state for a fresh search. The result list drives further searches
 * through callbacks (next page, retry, refresh), and each of these re-runs the search with the
 * list's current filters and budget. pendingSearch marks a fresh search still in progress, so that
 * a failed response stops the loading state; saveValues and choosing flights clear it. From the
 * results the user can open a hunt page, either the in-app detail screen or a configured web url,
 * or go on to payment with the chosen flights.
 */
package com.rentenor.ticket.activity.hunt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.passenger.SearchResultAdapter;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.dialog.FilterDialog;
import com.rentenor.ticket.activity.order.router.StateRouter;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.SearchResultList;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightItem;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search2.FlightSearchRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class SearchResultFragment
        extends ValueStoreFragment
        implements SearchResultAdapter.ItemActionListener,
        StateRouter.RouterCallback, NoNetworkRefreshView.RefreshListener,
        SearchResultList.SearchResultCallback {

    protected SearchResultList searchResultList;

    /**
     * When true, the next request is sent with isHistory set; doSearch puts it back to false after
     * that one request.
     */
    protected boolean resetPage = false;

    /**
     * Holds the single adapter created in onViewCreated; it is kept as a list because
     * setSearchAdapters and onConfigError work on a list of adapters.
     */
    protected ArrayList<SearchResultAdapter> adapters;

    protected boolean pendingSearch;

    public SearchResultFragment() {
    }

    public SearchResultFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from the subclass and must contain back_btn and search_result_list; the
        // root passes through wrapRootView before it is returned.
        View view = inflater.inflate(getLayoutId(), container, false);
        ImageButton backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        searchResultList = (SearchResultList) view.findViewById(R.id.search_result_list);
        searchResultList.setCallback(this);
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or non-Boolean value_round_trip defaults to round trip, and a missing direct
        // flag to false; a budget is only set when it is stored as an Integer.
        if (getValue2("value_round_trip") instanceof Boolean) {
            searchResultList.setIsRoundTrip((Boolean) getValue2("value_round_trip"));
        } else {
            searchResultList.setIsRoundTrip(true);
        }

        if (getValue2("value_budget") instanceof Integer) {
            searchResultList.setConditionBudget((Integer) getValue2("value_budget"));
        }

        if (getValue2("value_direct") instanceof Boolean) {
            searchResultList.setDirectFlight(((Boolean) getValue2("value_direct")));
        } else {
            searchResultList.setDirectFlight(false);
        }

        // The adapter list is rebuilt each time the view is created, so the list never keeps an
        // adapter from an earlier view.
        adapters = new ArrayList<>();
        SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), this, this);
        adapters.add(adapter);
        searchResultList.setSearchAdapters(adapters);
        searchResultList.setStatPage(getSourceName());
    }

    protected abstract int getLayoutId();

    protected abstract ApiConstants.RequestType getSearchType();

    /**
     * Starts a fresh search: packageType 0 and no queryId, so doSearch shows loading and sets
     * pendingSearch.
     */
    protected final void search(ArrayList<FilterDialog.FilterCondition> filterConditions,
                          int budget,
                          @Nullable String timeSlot) {
        doSearch(filterConditions, budget, timeSlot, 0, null);
    }

    protected final void doSearch(ArrayList<FilterDialog.FilterCondition> filterConditions,
                                  int budget,
                                  @Nullable String timeSlot,
                                  int packageType,
                                  @Nullable String queryId) {
        FlightSearchRequest request = new FlightSearchRequest();
        // The location lists are only set when stored; dates and the round-trip flag are copied as
        // stored and are null when absent.
        if (getValue2("value_from") != null) {
            request.fromLocs = (List) getValue2("value_from");
        }
        if (getValue2("value_to") != null) {
            request.toLocs = (List) getValue2("value_to");
        }

        request.startDateMin = (Date) getValue2("value_start_date_min");
        request.startDateMax = (Date) getValue2("value_start_date_max");
        request.endDateMin = (Date) getValue2("value_end_date_min");
        request.endDateMax = (Date) getValue2("value_end_date_max");

        request.roundTrip = (Boolean) getValue2("value_round_trip");
        request.timeSlots = new ArrayList<>();
        // Filter conditions are copied into a new list, so later changes to the caller's list do
        // not reach the request.
        request.timeSlots.addAll(filterConditions);
        request.unitPriceFilter = budget;
        // The direct flag is read from the list's toggle state rather than from value_direct.
        request.isDirect = searchResultList.updateStateToggle.toggleOn;
        request.sortBy = searchResultList.getSortBy();
        request.nearType = timeSlot;

        request.isHistory = resetPage;
        request.pollCount = packageType;
        request.queryId = queryId;
        resetPage = false;

        getActivity();
        RequestEnvelope<FlightSearchRequest> envelope = new RequestEnvelope<>(request);
        new NetworkRequest<>(getActivity(), this).send(getSearchType(),
                envelope, getController().getPageData());
        // Only a fresh search (packageType 0 and a blank queryId) starts loading; requests with a
        // packageType or queryId run without a new loading indicator.
        if (packageType == 0 && StringUtil.isBlank(queryId)) {
            startLoading();
            pendingSearch = true;
        }
    }

    @Override
    public void onResponse2(JsonObject data, ApiConstants.RequestType requestType, Exception exception) {
        super.onResponse2(data, requestType, exception);
        // After a failed request, loading and the pull-to-refresh state are finished only while a
        // fresh search is pending; pendingSearch itself stays set.
        if (exception != null) {
            if (pendingSearch) {
                stopLoading();
                searchResultList.getMatchListView().onRefreshComplete();
            }
        }

    }

    /**
     * Dialog results and dismissals are ignored here; subclasses may override these handlers.
     */
    @Override
    public void onResult(DateRangeEvent event) {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Re-runs the search with the list's current match conditions and budget and no time slot.
     */
    public final void nextPage() {
        search(searchResultList.getMatchConditions(), searchResultList.getConditionBudget(), null);
    }

    @Override
    public final void onHuntClicked() {
        // For the one_yuan_save and one_yuan_modify channels (case-insensitive), the hunt button
        // only returns to the previous screen.
        if (!"one_yuan_save".equalsIgnoreCase(getChannel())
                && !"one_yuan_modify".equalsIgnoreCase(getChannel())) {
            String huntUrl;
            // A blank configured url leads to the in-app hunt detail; any other value opens a
            // redirect to that page.
            if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig
                    .getString("SEARCH_PAGE", "SEARCH_RESULT_HUNT_BTN_DESIGNATE_URL"))) {
                huntUrl = ConfigManager.getInstance().cityConfig
                        .getString("SEARCH_PAGE", "SEARCH_RESULT_HUNT_BTN_DESIGNATE_URL");
            } else {
                huntUrl = "";
            }
            if (StringUtil.isBlank(huntUrl)) {
                // The budget is reset to 0 and the travel window is copied into
                // value_start_date/value_end_date, both as value and as display string, before
                // saveValues hands the maps to the controller for the hunt detail destination.
                putValue("value_budget", Integer.valueOf(0));
                // The settings' travel window: departure of the searched trip to its return (one way: latest departure)
                String end = Boolean.TRUE.equals(getValue2("value_round_trip")) ? "value_end_date_max" : "value_start_date_max";
                putValue("value_start_date", getValue2("value_start_date_min"));
                putStringValue("value_start_date", getStringValue("value_start_date_min"));
                putValue("value_end_date", getValue2(end));
                putStringValue("value_end_date", getStringValue(end));
                saveValues();
                getController().openDestination(BaseFlow.Destination.HUNT_DETAIL, false, null);
                Analytics.trackEvent("result", "rob_ticket", null);
            } else {
                HashMap<String, String> params = new HashMap<>();
                // A missing or non-Boolean value_round_trip counts as round trip, as in onViewCreated.
                if (!Boolean.FALSE.equals(getValue2("value_round_trip"))) {
                    params.put("r3", "YES");
                } else {
                    params.put("r3", "NO");
                }
                // Origin and destination lists are joined with commas as r1 and r2, next to the
                // trip type in r3.
                params.put("r2", StringUtil.join((ArrayList) getValue2("value_to"), ","));
                params.put("r1", StringUtil.join((ArrayList) getValue2("value_from"), ","));
                try {
                    // The hunt url and the query string are joined with "&" and then encoded as
                    // one goToUrl parameter, so their own "&" and "=" don't split the outer url;
                    // for example, huntUrl X?a=1 becomes X?a=1&<query> before encoding, and
                    // innerfrom carries the source name.
                    openUrl(String.format("dwf://redirect?goToUrl=%s&innerfrom=%s",
                            URLEncoder.encode(String.format("%s&%s", huntUrl, StringUtil.buildQueryString(params)), "utf-8"),
                            getSourceName()));
                } catch (Exception e) {
                    // the redirect is skipped if the url can't be built
                }
            }
        } else {
            goBack();
        }
    }

    @Override
    public final void onLoginRequired() {
        getController().startLoginPage();
    }

    @Override
    public void refresh() {
        // Pull-to-refresh and retry both repeat the current search as a fresh one through
        // nextPage.
        nextPage();
    }

    @Override
    public final void saveValues() {
        // Clearing pendingSearch after storing the values means an error response that arrives
        // after leaving this page does not touch the loading state.
        super.saveValues();
        pendingSearch = false;
    }

    @Override
    public final void onFlightsChosen(ArrayList<Integer> flightIds) {
        // Only the first two ids are used; with a single id the second argument is 0. The list
        // must hold at least one id.
        if (flightIds.size() > 1) {
            openWaitForPay(flightIds.get(0), flightIds.get(1), getSourceName());
        } else {
            openWaitForPay(flightIds.get(0), 0, getSourceName());
        }
        pendingSearch = false;
        Analytics.trackEvent("result", "real_ticket", null);
    }

    /**
     * Hook for subclasses: returning false keeps the existing results when a search config error
     * marks the adapters as errored.
     */
    protected boolean shouldClearOnUpdate() {
        return true;
    }

    @Override
    public void onConfigError(ApiConstants.RequestType requestType, String error) {
        super.onConfigError(requestType, error);
        // Only the two search request types are handled here; other config errors are left to the
        // base class.
        if (requestType == ApiConstants.RequestType.TICKET_SEARCH_RESULT
                || requestType == ApiConstants.RequestType.TICKET_RECOMMEND_SEARCH_RESULT) {
            for (SearchResultAdapter adapter : adapters) {
                adapter.setEmptyState(BaseListAdapter.EmptyState.ERROR);
                if (shouldClearOnUpdate()) {
                    adapter.clear();
                }
            }
            // The adapters are set on the list again after their state changed, and then the
            // controller's loading dialog is dismissed.
            searchResultList.setSearchAdapters(adapters);
            getController().dismissLoading();
        }
    }

    protected static void fillAdapter(List<FlightItem> items,
                                      SearchResultAdapter adapter,
                                      int emptyState) {
        // Replaces the adapter's items with the given ones and sets the given empty state;
        // fillAdapterDefault passes NORMAL.
        adapter.setEmptyState(emptyState);
        adapter.clear();
        adapter.addAll(items);
    }

    protected static void fillAdapterDefault(List<FlightItem> items,
                                      SearchResultAdapter adapter) {
        fillAdapter(items, adapter, BaseListAdapter.EmptyState.NORMAL);
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
    }

    @Override
    public final void onFinish() {
        // Stops the loading state only; pendingSearch is left as it is.
        stopLoading();
    }

    @Override
    public final void onRetry() {
        nextPage();
    }

}
