/*
 * Shows flight search results for every pairing of departure and destination cities, one pager
 * page per pair, with a horizontal picker above the pages for switching between pairs.
 * onViewCreated turns the initial search params into stored values, creates one adapter per pair,
 * builds the picker conditions and requests the first page. The first SearchResponse, which
 * arrives while no search token is held, rebuilds the conditions from the response groups, fills
 * the adapters and stores the token. Later responses merge flights by key into the existing
 * adapters. While the server reports a positive pollDelay, a weakly referenced Handler calls
 * requestSearch with the timer id and the stored token, and a looping progress bar is shown until
 * polling ends or a config error arrives.
 */
package com.rentenor.ticket.activity.hunt;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.passenger.SearchResultAdapter;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.SearchResultHeader;
import com.rentenor.ticket.activity.widget.SearchResultList;
import com.rentenor.ticket.activity.widget.ProgressAnimatorListener;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightItem;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.entity.api.model.search.result.FlightGroup;
import com.rentenor.ticket.entity.api.model.search.result.SearchResponse;
import com.rentenor.ticket.entity.ui.CityPair;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HuntSearchResultFragment extends SearchResultFragment implements BrandLogoWidget.UrlListener {
    /**
     * The city pair whose page is shown. It follows pager swipes and is used to find the page to
     * restore after a rebuilding response.
     */
    private CityPair selectedCondition;
    /**
     * One CityPair per departure and destination combination, in picker order. Positions here are
     * looked up with indexOfCondition to find the matching adapter.
     */
    private ArrayList<CityPair> conditions;

    private SearchResultHeader resultHeader;
    private HorizontalPicker picker;
    private TextView hintArea;

    /**
     * Posts the delayed polling messages. It holds the fragment only weakly, so a pending message
     * does not keep a destroyed fragment alive.
     */
    private final FragmentHandler handler = new FragmentHandler(this);
    /**
     * Stays null until the first response. While blank, shouldClearOnUpdate returns true and
     * onConfigResult takes the rebuild branch; once set, responses are merged instead. refresh
     * clears it again.
     */
    private String searchToken;

    public HuntSearchResultFragment() {}

    public HuntSearchResultFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_hunt_search_result;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // statusBar placeholder
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams ) ((FrameLayout) view.findViewById(R.id.topbar)).getLayoutParams();
        // Pushes the top bar down by the status bar height so it is not drawn under the status
        // bar.
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight();

        resultHeader = (SearchResultHeader) view.findViewById(R.id.search_result_header);
        resultHeader.setOnForwardLowPriceFlight(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The current budget filter is stored and saved before the low-price
                // recommendation destination opens, so it is saved together with the other values.
                putValue("value_budget", searchResultList.getConditionBudget());
                saveValues();
                getController().openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, false, null);
            }
        });

        hintArea = (TextView) view.findViewById(R.id.hint_area);
        // The notice from the city config is shown only when it is non-blank; otherwise the hint
        // area takes no space.
        if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("SEARCH_PAGE", "TOP_NOTICE"))) {
            hintArea.setVisibility(View.VISIBLE);
            hintArea.setText(ConfigManager.getInstance().cityConfig.getString("SEARCH_PAGE", "TOP_NOTICE"));
        } else {
            hintArea.setVisibility(View.GONE);
        }

        picker = (HorizontalPicker) view.findViewById(R.id.picker);

        picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public final void onItemSelected(int pos) {
                // Keeps the pager in step with the picker, then shows the flight count of the
                // chosen page.
                searchResultList.getListViewPager().setCurrentItem(pos);
                updateFlightCount(pos);

                try {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("index", String.valueOf(pos));
                    // The position is always tracked, but city details are added only when
                    // conditions holds that index. Any exception while tracking goes to the crash
                    // reporter instead of escaping the listener.
                    if (conditions != null && conditions.size() > pos) {
                        map.put("fromCity", conditions.get(pos).fromCity);
                        map.put("toCity", conditions.get(pos).toCity);
                        map.put("isRoundTrip", String.valueOf(conditions.get(pos).roundTrip));
                    }
                    Analytics.trackEvent(getSourceName(), "slide_top", map);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });

        // A new view starts without a token, so its first response rebuilds the pages instead of
        // merging into them.
        searchToken = null;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops the adapters of any previous view before new ones are created below.
        adapters.clear();

        // unpack init conditions
        if (getArguments() != null && getArguments().containsKey("init_condition")) {
            // Each non-blank city becomes a single-element list plus a string copy, matching the
            // list form read back through getValue2.
            final FlightSearchParams params = (FlightSearchParams) getArguments().get("init_condition");

            if (!StringUtil.isBlank(params.fromLocs)) {
                final ArrayList<String> from = new ArrayList<>();
                from.add(params.fromLocs);

                putValue("value_from", from);
                putStringValue("value_from", params.fromLocs);
            }

            if (!StringUtil.isBlank(params.toLocs)) {
                final ArrayList<String> to = new ArrayList<>();
                to.add(params.toLocs);

                putValue("value_to", to);
                putStringValue("value_to", params.toLocs);
            }

            putValue("value_round_trip", params.roundTrip);
            putStringValue("value_round_trip", String.valueOf(params.roundTrip));
            // End dates are stored only for round trips. A date that fails to parse is skipped
            // with a printed trace, and its value is left as it was.
            if (params.roundTrip) {
                try {
                    putValue("value_end_date_min", DateUtil.parseDate(params.endDateMin, "yyyy-MM-dd"));
                    putStringValue("value_end_date_min", params.endDateMin);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    putValue("value_end_date_max", DateUtil.parseDate(params.endDateMax, "yyyy-MM-dd"));
                    putStringValue("value_end_date_max", params.endDateMax);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            try {
                putValue("value_start_date_min", DateUtil.parseDate(params.startDateMin, "yyyy-MM-dd"));
                putStringValue("value_start_date_min", params.startDateMin);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                putValue("value_start_date_max", DateUtil.parseDate(params.startDateMax, "yyyy-MM-dd"));
                putStringValue("value_start_date_max", params.startDateMax);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            searchResultList.applySearchParams(params);

            resetPage = true;
        }

        if (getValue2("value_from") != null && getValue2("value_to") != null) {
            final List<String> from = (List<String>) getValue2("value_from");
            final List<String> to = (List<String>) getValue2("value_to");
            // One adapter per city pair, in the same order as buildTopCityConditions. For example,
            // from [A, B] and to [X, Y, Z] give 6 adapters, and adapter 4 belongs to B-Y.
            int count = from.size() * to.size();
            for (int i = 0; i < count; i++) {
                SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), this, this, this);
                adapters.add(adapter);
            }
        }

        buildTopCityConditions();
        // Conditions and adapters must exist before the first page is requested, because
        // onConfigResult indexes both.
        nextPage();

        Analytics.trackEvent(getSourceName(), "open_budget_page", null);
    }

    private void buildTopCityConditions() {
        if (getValue2("value_from") != null && getValue2("value_to") != null) {
            // Pairs are built with departure cities in the outer loop, so every destination of the
            // first city comes before any pair of the second city.
            final List<String> from = (List<String>) getValue2("value_from");
            final List<String> to = (List<String>) getValue2("value_to");
            conditions = new ArrayList<>();
            for (String f : from) {
                for (String t : to) {
                    // Every pair gets the same round-trip flag taken from the stored values.
                    final CityPair cityPair = new CityPair(f, t, (Boolean) getValue2("value_round_trip"));

                    conditions.add(cityPair);
                }
            }

            if (conditions.size() > 0) {
                selectedCondition = conditions.get(0);
            }

            picker.setTopCityConditions(conditions);
            // The first pair is selected by default, matching selectedCondition above.
            picker.setSelectedItem(0);
        }
    }

    /**
     * Returns the position of the first pair whose departure and destination cities match,
     * ignoring case, or -1 when none does. The round-trip flag is not compared, and pairs with a
     * null city never match. conditions must already be built.
     */
    private int indexOfCondition(String from, String to) {
        final CityPair newPair = new CityPair(from, to, (Boolean) getValue2("value_round_trip"));

        for (int i = 0; i < conditions.size(); i++) {
            final CityPair pair = conditions.get(i);
            boolean equals = false;

            if (pair.fromCity == null || pair.toCity == null) {
                equals = false;
            } else {
                equals = pair.fromCity.equalsIgnoreCase(newPair.fromCity) &&
                        pair.toCity.equalsIgnoreCase(newPair.toCity);
            }

            if (equals) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected final boolean shouldClearOnUpdate() {
        // Only a blank token, meaning the first response of a search, asks for the lists to be
        // cleared.
        return StringUtil.isBlank(searchToken);
    }

    @Override
    public final void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception e) {
        super.onResponse2(response, requestType, e);
    }

    @Override
    public final void onConfigError(ApiConstants.RequestType type, String uri) {
        super.onConfigError(type, uri);

        // On a config error, the header is marked done, the progress bar is replaced by the pager,
        // and the header is hidden.
        resultHeader.setIsDone(true);
        resetLoadingState();
        resultHeader.setVisibility(View.GONE);
    }

    @Override
    public final void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);

        if (response instanceof SearchResponse) {
            final SearchResponse searchResponse = (SearchResponse) response;

            // Looked up in conditions before they are replaced below, so the page that was showing
            // can be selected again afterwards.
            int selectedIndex = -1;
            if (selectedCondition != null) {
                selectedIndex = indexOfCondition(selectedCondition.fromCity, selectedCondition.toCity);
            }

            // A blank token marks a first response, which rebuilds all pages; otherwise the
            // response is merged into the existing lists.
            if (StringUtil.isBlank(searchToken)) {
                List<FlightGroup> cityGroups = searchResponse.groups;

                // build conditions for page selector
                final ArrayList<CityPair> cityConditions = new ArrayList<>();
                // One picker entry per response group. The first flight's price, truncated to int,
                // becomes the entry's lowest price, so 1234.9 becomes 1234.
                for (FlightGroup group : cityGroups) {
                    final CityPair pair = new CityPair(group.fromCity, group.toCity, (Boolean) getValue2("value_round_trip"));
                    if (group.flights.size() > 0) {
                        pair.lowestPrice = (int) group.flights.get(0).price;
                    }
                    cityConditions.add(pair);
                }
                conditions.clear();
                conditions.addAll(cityConditions);

                if (conditions.size() > 0) {
                    selectedCondition = conditions.get(0);
                } else {
                    selectedCondition = null;
                }

                picker.setTopCityConditions(cityConditions);

                // Flights are routed to adapters by city match, and only when the matched index is
                // within the adapter list.
                for (FlightGroup group : cityGroups) {
                    int index = indexOfCondition(group.fromCity, group.toCity);
                    if (index >= 0 && index < adapters.size()) {
                        final SearchResultAdapter adapter = adapters.get(index);
                        adapter.addAll(group.flights);
                    }
                }

                // A positive pollDelay means more results are coming, so pages without flights
                // show a loading state instead of an empty one.
                final int state = searchResponse.pollDelay > 0 ? BaseListAdapter.EmptyState.LOADING : BaseListAdapter.EmptyState.EMPTY;

                // Pairs adapters and groups by position and stops at the shorter of the two lists.
                for (int i = 0; i < adapters.size() && i < searchResponse.groups.size(); i++) {
                    SearchResultAdapter adapter = adapters.get(i);
                    fillAdapter(searchResponse.groups.get(i).flights, adapter, state);
                }

                searchResultList.setSearchAdapters(adapters);

                resultHeader.setLowPriceAreaVisible(searchResponse.recommendedLowestPriceTicket != null);

                // The pull-to-refresh label shows the local time at which this response was
                // handled.
                searchResultList.getMatchListView().getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + (DateUtil.formatDateLocal(new Date(), "yyyy-MM-dd HH:mm:ss")));

                // Swiping the pager moves selectedCondition and the picker to the new page, so all
                // three stay aligned.
                searchResultList.getListViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public final void onPageSelected(int position) {
                        selectedCondition = conditions.get(position);
                        picker.setSelectedItem(position);
                    }

                    @Override
                    public final void onPageScrollStateChanged(int state) {

                    }
                });

                if (selectedIndex >= 0) {
                    searchResultList.getListViewPager().setCurrentItem(selectedIndex);
                }

                // The count shown is that of page 0.
                updateFlightCount(0);
                picker.requestFocus();

                // Storing the token here sends later responses to the merge branch.
                searchToken = searchResponse.searchToken;

                // The message carries the server's timer id in arg1. After pollDelay milliseconds,
                // for example 2000 for two seconds, the handler passes it to requestSearch.
                if (getController() != null && searchResponse.pollDelay > 0) {
                    final int timerId = searchResponse.timerId;
                    final Message message = Message.obtain();
                    message.arg1 = timerId;

                    handler.sendMessageDelayed(message, searchResponse.pollDelay);

                    resultHeader.setIsDone(false);

                    // show the progress bar while more results are on the way
                    SearchResultList list = searchResultList;
                    list.progressLayout.setVisibility(View.VISIBLE);
                    list.matchViewPager.setVisibility(View.GONE);
                    list.filterArea.setVisibility(View.GONE);
                    list.cancelAnimation();
                    list.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    // -1 is ValueAnimator.INFINITE. The bar repeats in 3000 ms cycles until
                    // cancelAnimation is called.
                    list.animator.setRepeatCount(-1);
                    list.animator.setDuration(3000L);
                    list.animator.addUpdateListener(new ProgressAnimatorListener(list));
                    list.animator.start();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list.matchViewPager.getLayoutParams();
                    list.getContext();
                    // The 32 dp margin applies while loading; resetLoadingState sets it back to 54
                    // dp.
                    layoutParams.bottomMargin = DisplayUtil.dipToPx(32.0F);
                } else {
                    resultHeader.setIsDone(true);
                    resetLoadingState();
                }

                // Runs after either polling outcome of the rebuild branch.
                stopLoading();
            } else {
                // Merges each group into the adapter at the same position. Every adapter is
                // notified, including those with no matching group.
                for (int i = 0; i < adapters.size(); i++) {
                    if (i < searchResponse.groups.size()) {
                        refreshFlightItems(i, searchResponse);
                    }
                    adapters.get(i).notifyDataSetChanged();
                }

                // Polling continues only while pendingSearch is still set. Otherwise loading ends
                // and every page switches from the loading state to the empty state.
                if (getController() != null && searchResponse.pollDelay > 0 && pendingSearch) {
                    final int timerId = searchResponse.timerId;
                    final Message message = Message.obtain();
                    message.arg1 = timerId;

                    handler.sendMessageDelayed(message, searchResponse.pollDelay);
                } else {
                    resultHeader.setIsDone(true);
                    resetLoadingState();

                    for (int i = 0; i < adapters.size(); i++) {
                        adapters.get(i).setEmptyState(BaseListAdapter.EmptyState.EMPTY);
                        adapters.get(i).notifyDataSetChanged();
                    }
                }

                // Recounts for the page in view, since the merge can add flights to it.
                updateFlightCount(searchResultList.getListViewPager().getCurrentItem());
            }
        }
    }

    /**
     * Guards only against an empty adapter list. pageIndex must be below adapters.size().
     */
    private void updateFlightCount(int pageIndex) {
        if (adapters.size() > 0) {
            searchResultList.setFlightSearchCount(adapters.get(pageIndex).getCount());
        }
    }

    /**
     * Reverses the loading layout set in onConfigResult: progress hidden, pager and filters shown,
     * animation stopped, bottom margin 54 dp.
     */
    private void resetLoadingState() {
        SearchResultList list = searchResultList;
        list.progressLayout.setVisibility(View.GONE);
        list.matchViewPager.setVisibility(View.VISIBLE);
        list.filterArea.setVisibility(View.VISIBLE);
        list.cancelAnimation();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list.matchViewPager.getLayoutParams();
        list.getContext();
        layoutParams.bottomMargin = DisplayUtil.dipToPx(54.0F);
    }

    /**
     * Matches each incoming flight by flightKey, ignoring case, against the adapter's items. It
     * copies the new fields into a matching item in place and appends the flight when none
     * matches. Example: existing keys A and B with incoming B and C update B and append C.
     */
    private void refreshFlightItems(int index, SearchResponse searchResponse) {
        final SearchResultAdapter adapter = adapters.get(index);

        int size = adapter.getCount();
        for (FlightItem newItem : searchResponse.groups.get(index).flights) {
            boolean changed = false;
            // size is read before the loop, so flights appended during this merge are not
            // compared; two incoming flights with the same new key are both added.
            for (int i = 0; i < size; i++) {
                final FlightItem flightItem = adapter.getItem(i);
                if (flightItem.flightKey != null && flightItem.flightKey.equalsIgnoreCase(newItem.flightKey)) {
                    changed = true;
                    flightItem.route = newItem.route;
                    flightItem.sortOrder = newItem.sortOrder;
                    flightItem.airline = newItem.airline;
                    flightItem.price = newItem.price;
                    flightItem.discount = newItem.discount;
                    flightItem.segments.clear();
                    flightItem.segments.addAll(newItem.segments);
                }
            }
            if (!changed) {
                adapter.add(newItem);
            }
        }

        // Sorts ascending by sortOrder. The long difference is reduced to its sign, so 5 against 3
        // gives 1.
        adapter.sort(new Comparator() {
            @Override
            public final int compare(Object lhs, Object rhs) {
                final long diff = ((FlightItem) lhs).sortOrder - ((FlightItem) rhs).sortOrder;
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }

                return 0;
            }
        });

        if (adapter.getCount() > 0) {
            final HorizontalPicker picker = this.picker;
            // Zero marks "no minimum yet", and each price is truncated to int. Prices 820.5, 610
            // and 700 give 820, then 610.
            int minPrice = 0;
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                if (minPrice == 0) {
                    minPrice = (int) ((FlightItem) adapter.getItem(i)).price;
                } else {
                    if (((FlightItem) adapter.getItem(i)).price < minPrice) {
                        minPrice = (int) ((FlightItem) adapter.getItem(i)).price;
                    }
                }
            }
            // Written only when the array exists and covers index; invalidate then redraws the
            // picker.
            if (picker.a != null && picker.a.length > index) {
                picker.a[index] = minPrice;
                picker.invalidate();
            }
        }
    }

    @Override
    public final void refresh() {
        // Clearing the token makes the next response rebuild every page.
        searchToken = null;

        super.refresh();
    }

    @Override
    protected final ApiConstants.RequestType getSearchType() {
        return ApiConstants.RequestType.TICKET_SEARCH_RESULT;
    }

    /**
     * Always reports not ready.
     */
    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final String getPageName() {
        return "HuntSearchResultFragment";
    }

    @Override
    public final String getSourceName() {
        return "result";
    }

    @NonNull
    @Override
    public String getPageName2() {
        return "hunt_search_result";
    }

    /**
     * Runs polling callbacks on the thread whose looper created it. A message is dropped when the
     * fragment has been collected or is no longer added.
     */
    private static final class FragmentHandler extends Handler {
        private final WeakReference<HuntSearchResultFragment> fragmentRef;

        public FragmentHandler(HuntSearchResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final HuntSearchResultFragment runnable = fragmentRef.get();
            if (runnable != null && runnable.isAdded()) {
                runnable.requestSearch(msg.arg1);
            }
        }
    }

    /**
     * Repeats the search with the current filter conditions and budget, the server's timer id and
     * the stored token.
     */
    public final void requestSearch(int timerId) {
        doSearch(searchResultList.getMatchConditions(), searchResultList.getConditionBudget(), null, timerId, searchToken);
    }

    @Override
    public final void onUrlClick(String uri) {
        // Opens the brand link in a web view, tagged with this page's name.
        openBrandWebview(uri, "hunt_search_result");
    }
}
