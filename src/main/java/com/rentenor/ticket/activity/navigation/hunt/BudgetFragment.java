/*
 * Shows the result list for recommended low-price searches, with a closable banner as the list
 * header and a bar of three filter tabs (all, date, flight) floating over the list. onCreateView
 * finds the list and tabs, sets the list's top margin from a channel-config flag, builds the
 * banner header and a 41dp spacer, and wires each tab to select itself and call search with its
 * own mode. onViewCreated attaches the banner, installs a scroll listener that sets the bar's Y on
 * every scroll callback, and requests the first page. headerCollapsed, changed only through
 * setHeaderCollapsed, is the shared state that picks which positioning formula onScroll uses.
 * onConfigResult puts lowest-price tickets into the first adapter and hands the adapters back to
 * the list.
 */
package com.rentenor.ticket.activity.navigation.hunt;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.hunt.SearchResultFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.widget.BannerWebview;
import com.rentenor.ticket.activity.widget.SearchResultList;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.ticket.search.LowestPriceTickets;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.ViewUtil;

/**
 * Result page for recommended low-price searches. A dismissible banner header sits above the list,
 * and a condition bar of three tabs floats over it, moved by hand while the list scrolls.
 */
public final class BudgetFragment extends SearchResultFragment implements BannerWebview.UrlListener {

    /**
     * Floating tab bar. Its position is set directly with setY in onScroll rather than by the
     * layout.
     */
    private LinearLayout conditionBar;
    private LowPriceHeader lowPriceHeader;
    /**
     * Created once in onCreateView and refilled by getLocalVisibleRect on every onScroll call.
     */
    private Rect visibleRect;
    private Rect topBarRect;

    /**
     * True once the close button has run. It makes onScroll ignore the banner and follow only the
     * list's scroll offset.
     */
    private boolean headerCollapsed;
    private SearchResultList resultList2;
    private FrameLayout allTab;
    private FrameLayout dateTab;
    private FrameLayout flightTab;
    private View spacerView;

    public BudgetFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public BudgetFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hunt_search_recommend_result;
    }

    @Override
    protected ApiConstants.RequestType getSearchType() {
        // Request type that the parent's search uses for this page.
        return ApiConstants.RequestType.TICKET_RECOMMEND_SEARCH_RESULT;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout from getLayoutId, so every id looked up below must exist
        // in that layout.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        root.findViewById(R.id.topbar);

        resultList2 = (SearchResultList) root.findViewById(R.id.search_result_list);

        conditionBar = (LinearLayout) root.findViewById(R.id.top_condition_bar);
        allTab = (FrameLayout) root.findViewById(R.id.top_condition_all);
        dateTab = (FrameLayout) root.findViewById(R.id.top_condition_date);
        flightTab = (FrameLayout) root.findViewById(R.id.top_condition_flight);

        // When the tabs are shown, the list is pushed down 41dp so the bar does not cover it. Keep
        // this margin, the spacer height and the 41dp used in onScroll equal.
        if (ConfigManager.getInstance().channelConfig.isEnabled("SEARCH_PAGE",
                "LOW_RECOM_SHOW_SIMILAR_ROUTES")) {
            conditionBar.setVisibility(View.VISIBLE);

            // The cast assumes the list's parent is a RelativeLayout. Any other parent would throw
            // ClassCastException here.
            RelativeLayout.LayoutParams searchResultLayout = (RelativeLayout.LayoutParams) resultList2.getLayoutParams();
            searchResultLayout.topMargin = ViewUtil.dpToPx(41.0f);
        }
        else {
            conditionBar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams searchResultLayout = (RelativeLayout.LayoutParams) resultList2.getLayoutParams();
            // With the bar gone, the list starts flush at the top.
            searchResultLayout.topMargin = ViewUtil.dpToPx(0.0f);
        }

        lowPriceHeader = new LowPriceHeader(getActivity());
        // A ListView header needs AbsListView.LayoutParams. Full width and wrap-content height let
        // the banner size itself.
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lowPriceHeader.setLayoutParams(headerLayoutParams);


        // Used in place of the banner header once it is closed, so the first rows stay clear of
        // the floating bar.
        spacerView = new View(getActivity());
        // The fixed 41dp height matches the bar that the spacer keeps clear.
        AbsListView.LayoutParams spacerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtil.dpToPx(41.0f));
        spacerView.setLayoutParams(spacerLayoutParams);

        visibleRect = new Rect();
        topBarRect = new Rect();

        flightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one tab stays selected. refreshCurrentTab reads this state to repeat the
                // matching search.
                allTab.setSelected(false);
                flightTab.setSelected(true);
                dateTab.setSelected(false);

                // Repeats the search with the list's current conditions and budget in "AIRLINE"
                // mode.
                search(resultList2.getMatchConditions(),resultList2.getConditionBudget(),"AIRLINE");
                Analytics.trackEvent("forward", "flight_like", null);
            }
        });

        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setSelected(true);
                flightTab.setSelected(false);
                dateTab.setSelected(false);
                // A null mode runs the search without the flight or date preference.
                search(resultList2.getMatchConditions(),resultList2.getConditionBudget(),null);
                Analytics.trackEvent("forward", "all_forward", null);
            }
        });

        dateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setSelected(false);
                flightTab.setSelected(false);
                dateTab.setSelected(true);
                // "TIME" mode, the date counterpart of the flight tab's "AIRLINE".
                search(resultList2.getMatchConditions(),resultList2.getConditionBudget(),"TIME");
                Analytics.trackEvent("forward", "departure_like", null);
            }
        });

        // All is the default. refreshResult handles it by calling nextPage.
        allTab.setSelected(true);

        return root;
    }

    /**
     * Swaps the list header between the banner and the spacer. Only one of them is added per call.
     */
    protected void setHeaderCollapsed(boolean collapse) {
        // Stored before the list changes, so the next onScroll already uses the matching formula.
        headerCollapsed = collapse;

        // The list is expected to hold one header of its own. Only a count above one means one of
        // ours is attached and must be removed before adding the other.
        if (((ListView) resultList2.getMatchListView().getRefreshableView()).getHeaderViewsCount() > 1) {
            // Both removals are attempted because it is not known which of the two is attached. A
            // failure is printed, and the new header is still added below.
            try {
                ((ListView) resultList2.getMatchListView().getRefreshableView()).removeHeaderView(lowPriceHeader);
                ((ListView) resultList2.getMatchListView().getRefreshableView()).removeHeaderView(spacerView);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }
        if (!collapse) {
            ((ListView) resultList2.getMatchListView().getRefreshableView()).addHeaderView(lowPriceHeader);
            // Visibility is reset because a header added again after being collapsed would
            // otherwise still be GONE.
            lowPriceHeader.setVisibility(View.VISIBLE);
        }
        else {
            // Hidden before removal takes effect, so no stale banner is drawn while the spacer
            // takes its place.
            lowPriceHeader.setVisibility(View.GONE);
            ((ListView) resultList2.getMatchListView().getRefreshableView()).addHeaderView(spacerView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Must run before any scroll so the banner header exists when onScroll measures it.
        setHeaderCollapsed(false);
        resultList2.getMatchListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Keeps the condition bar positioned below the low price header while the list scrolls
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fills visibleRect with the on-screen part of the header in its own coordinates.
                // When the header is partly scrolled off, top grows, so bottom minus top is the
                // height still visible.
                lowPriceHeader.getLocalVisibleRect(visibleRect);
                conditionBar.getLocalVisibleRect(topBarRect);

                // Y offset that puts the bar's top 41dp above the header's visible bottom. For
                // example, with 300px of header visible and 41dp at density 2 (82px), y = 218.
                int y = visibleRect.bottom - visibleRect.top - ViewUtil.dpToPx(41.0f);
                new StringBuilder("mTopBarRect:").append(topBarRect.toString());
                new StringBuilder("scroll y:").append(resultList2.getMatchListView().getScrollY());
                new StringBuilder("is showing header:").append(resultList2.getMatchListView().isShowingHeader());
                // With no banner or no results, the bar follows only the list's scroll offset. It
                // sits below the status bar plus 44dp, and another 44dp while the list reports its
                // header showing.
                if (headerCollapsed || resultList2.getSearchAdapter().getCount() <= 0) {

                    // The list's scrollY is subtracted, so pulling the list down moves the bar
                    // down with it. For example, at density 2 with a 50px status bar, scrollY 0
                    // and the header showing: 0 + 50 + 88 + 88 = 226.
                    conditionBar.setY(resultList2.getMatchListView().getScrollY() * -1 + ViewUtil.getStatusBarHeight() +
                            ViewUtil.dpToPx(44.0f) + (resultList2.getMatchListView().isShowingHeader() ? ViewUtil.dpToPx(44.0f) : 0));
                }
                else {
                    // Pins the bar under the status bar plus 44dp when it would rise past that
                    // point. It also pins when the header has scrolled fully out and a later row
                    // is first.
                    if (y < topBarRect.bottom - ViewUtil.dpToPx(41.0f) || (visibleRect.top == 0 && firstVisibleItem > 0)) {
                        // For example, at density 2 with a 50px status bar the bar is fixed at Y =
                        // 138.
                        conditionBar.setY(ViewUtil.getStatusBarHeight() +
                                ViewUtil.dpToPx(44.0f));
                    }
                    else {
                        // Places the bar under the visible banner. For example, y 218, scrollY 0,
                        // status bar 50px, density 2 and no header showing give 218 + 50 + 88 =
                        // 356.
                        conditionBar.setY(y - resultList2.getMatchListView().getScrollY() * 1 +
                                ViewUtil.getStatusBarHeight() +
                                ViewUtil.dpToPx(44.0f) + (resultList2.getMatchListView().isShowingHeader() ? ViewUtil.dpToPx(44.0f) : 0));
                    }
                }
                new StringBuilder("setted y:").append(conditionBar.getY());
            }
        });

        // Starts the first search as soon as the view exists.
        nextPage();


    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Flight is checked before date. Any other state falls back to the default search.
     */
    public void refreshResult() {
        // Each branch returns, so only one search is started per refresh.
        if (flightTab.isSelected()) {
            search(resultList2.getMatchConditions(),resultList2.getConditionBudget(),"AIRLINE");
            return;
        }
        if (dateTab.isSelected()) {
            search(resultList2.getMatchConditions(),resultList2.getConditionBudget(),"TIME");
            return;
        }
        // Covers the all tab, and any state where no tab is selected.
        nextPage();
    }

    @Override
    public String getPageName() {
        return "HuntSearchRecommendResultFragment";
    }

    @Override
    public String getSourceName() {
        return "forward";
    }

    @Override
    public String getPageName2() {
        return "hunt_search_result_recommend";
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        // Lowest-price tickets go into the first adapter, so adapters must already hold at
        // least one entry.
        if (response instanceof LowestPriceTickets) {
            LowestPriceTickets lpInfo = (LowestPriceTickets) response;
            // fillAdapterDefault is inherited and fills the first adapter with the response's
            // ticket list.
            fillAdapterDefault(lpInfo.lowestPriceTickets, adapters.get(0));
            // The adapters are handed back so the list shows the newly filled data.
            resultList2.setSearchAdapters(adapters);

        }
    }

    @Override
    public void onUrlClick(String url) {
        // Opened through the inherited openUrl.
        openUrl(url);
    }

    /**
     * Not static, so the close button can call setHeaderCollapsed and reach resultList2 of the
     * enclosing fragment.
     */
    final class LowPriceHeader extends FrameLayout {

        private ImageView closeButton;
        private BannerWebview bannerWebview;

        public LowPriceHeader(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as the root attaches the layout as its child, so the
            // findViewById calls below search it.
            inflater.inflate(R.layout.header_search_result_low_price_recommend, this);

            closeButton = (ImageView) findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header row changes, so the adapter is told to redraw the list.
                    setHeaderCollapsed(true);
                    // The adapter is told to redraw because the header row has changed.
                    resultList2.getSearchAdapter().notifyDataSetChanged();
                }
            });

            bannerWebview = (BannerWebview) findViewById(R.id.banner_webview);
            // Link taps in the banner are routed to onUrlClick and opened by the fragment.
            bannerWebview.setCallback(BudgetFragment.this);

        }

    }
}
