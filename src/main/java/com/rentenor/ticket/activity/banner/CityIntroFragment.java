/*
 * Shows the intro page for one route, chosen by the "airlineId" argument: a header with an image
 * banner, a price block, the destination, tags and a collapsible description, above a list of
 * ticket offers and a floating filter bar for month, stay length and sort order. onCreateView
 * builds the views and calls loadFlightInfo, which sends CITY_PAGE_AIRLINE_FLIGHT_INFOS;
 * onConfigLoaded fills the header and list from the returned TicketDetail. Each filter dialog
 * reports back through onResult, which updates travelMonth, stayDays or sortType and calls
 * ensureMaps; that sends CITY_PAGE_AIRLINE_LIST, and the TicketListResponse replaces the list. A
 * scroll listener keeps the filter bar at the bottom of the header or pins it under the top bar,
 * switching the bar's colors. Tapping an offer either buys it or starts login, keeping the flight
 * ids in pendingFlightIds.
 */
package com.rentenor.ticket.activity.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.PhotoPreviewActivity;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.dialog.CityDeptTimeDialog;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.SortOptionDialog2;
import com.rentenor.ticket.activity.dialog.StayDaysDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.hunt.BaseParamFragment;
import com.rentenor.ticket.activity.router.BaseRouter;
import com.rentenor.ticket.activity.router.RealTimeOrderRouter;
import com.rentenor.ticket.activity.widget.HeightAnimation;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.ShadowImageView;
import com.rentenor.ticket.activity.widget.span.RoundedBackgroundSpan;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.search.FlightSummary;
import com.rentenor.ticket.entity.search.TicketDetail;
import com.rentenor.ticket.entity.search.TicketInfo;
import com.rentenor.ticket.entity.search.TicketListResponse;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.search.AirlineSearchRequest;
import com.rentenor.ticket.entity.api.request.search.AirlineSortRequest;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonth;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liangfeizc.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the dismiss listener for its three filter dialogs, which hand it a DateRangeEvent
 * through onResult, and as the refresh listener for the no-network view, which leads to
 * onRefresh2.
 */
public final class CityIntroFragment extends BaseParamFragment
        implements BaseRouter.DismissListener, NoNetworkRefreshView.RefreshListener {
    private TextView cityAreaView;
    private FlowLayout tagLayout;
    private TextView priceView;
    private TextView introView;
    private Button searchOtherButton;

    private PullToRefreshListView listView;
    LinearLayout headerLayout;
    LinearLayout introArea;

    /**
     * The three filter dialogs are each created once in onCreateView with this fragment as
     * listener, and their filter view toggles them between shown and dismissed.
     */
    CityDeptTimeDialog monthDialog;
    StayDaysDialog stayDialog;
    SortOptionDialog2 sortDialog;

    private TextView travelMonthView;
    private TextView travelStayView;
    private TextView sortByView;
    private FrameLayout topHeader;
    private SearchResultAdapter resultAdapter;
    /**
     * Filters for the next CITY_PAGE_AIRLINE_LIST request: a null or blank month, zero stay days
     * or a blank sort type leave that field out of the request built in ensureMaps.
     */
    private String travelMonth;
    private int stayDays;
    private String sortType;
    /**
     * Route id read from the arguments; loadFlightInfo only sends a request when it is greater
     * than zero.
     */
    private int airlineId;
    LinearLayout filterLayout;
    /**
     * These rectangles are refilled by getLocalVisibleRect on every scroll event, and setTintColor
     * reads headerRect and topBarRect to decide where the filter bar goes.
     */
    Rect headerRect;
    Rect topBarRect;
    /**
     * One-shot flag, so the global layout listener positions the filter bar only on the first
     * layout pass and later layouts leave the Y set by scrolling alone.
     */
    boolean layoutPending;
    /**
     * True while the description height animation runs; taps on the intro area are ignored until
     * it clears.
     */
    boolean animating;
    ConvenientBanner banner;
    Rect bannerRect;
    NavigationTopBar topBar;
    TextView statusView;
    /**
     * Holds the go and back flight ids of the offer tapped while logged out, so they survive the
     * trip to the login screen; it is cleared when an offer is bought through login or when the
     * user leaves for another search.
     */
    public ArrayList<Integer> pendingFlightIds;

    public CityIntroFragment() {
        super();
    }

    public CityIntroFragment(NavigationController.Screen callerId) {
        super(callerId);
    }

    @Override
    protected final String getPageName() {
        return "CityIntroMainFragment";
    }

    @Override
    protected final String getPageId() {
        return "introduce";
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the filters each time the view is created: sort by price, no month, no stay
        // length; the matching default labels are set on the filter views further down.
        View view = inflater.inflate(R.layout.fragment_city_intro, container, false);
        sortType = "PRICE";
        travelMonth = null;
        stayDays = 0;
        animating = false;

        // The header is inflated without a parent because it is added to the list as a header
        // view, so it scrolls with the offers while filterLayout stays in the fragment layout and
        // is moved by setY.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.header_city_main_intro, null);
        headerRect = new Rect();
        topBarRect = new Rect();
        bannerRect = new Rect();
        banner = (ConvenientBanner) headerLayout.findViewById(R.id.city_images);
        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setSplitLineVisibility(false);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStartup();
            }
        });
        topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow_white));
        topHeader = (FrameLayout) headerLayout.findViewById(R.id.top_header);
        cityAreaView = (TextView) headerLayout.findViewById(R.id.city_area);
        tagLayout = (FlowLayout) headerLayout.findViewById(R.id.flow_layout);
        priceView = (TextView) headerLayout.findViewById(R.id.price);
        introView = (TextView) headerLayout.findViewById(R.id.city_intro);
        listView = (PullToRefreshListView) view.findViewById(R.id.flightlines);
        listView.setDividerDrawable(getActivity().getResources().getDrawable(R.drawable.divider_line));
        ((ListView) listView.getRefreshableView()).setDividerHeight(1);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerLayout);
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(false);
        // Over-scroll is turned off and pull-to-refresh is disabled, so the list only scrolls
        // normally and the header geometry read in onScroll never includes an over-scroll offset.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);

        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        layoutPending = true;
        filterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutPending) {
                    // First placement puts the filter bar so it overlaps the header bottom by 4
                    // dp: with a header bottom of 600 px, a 100 px bar and 4 dp = 12 px at 3x
                    // density, Y is 600 - 100 + 12 = 512.
                    filterLayout.setY(headerRect.bottom - filterLayout.getMeasuredHeight() + ViewUtil.dpToPx(4.0F));
                    layoutPending = false;
                }
            }
        });
        travelMonthView = (TextView) filterLayout.findViewById(R.id.travel_month);
        monthDialog = new CityDeptTimeDialog(getActivity(), this);
        travelMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!monthDialog.isShowing()) {
                    monthDialog.show();
                } else {
                    monthDialog.dismiss();
                }
            }
        });
        // The label is parsed as HTML so that the numeric entity appended to every filter label
        // renders as a small down arrow; onResult keeps the same suffix when it changes the text.
        travelMonthView.setText(Html.fromHtml("出行时间 &#9662"));
        travelStayView = (TextView) filterLayout.findViewById(R.id.travel_stay);
        stayDialog = new StayDaysDialog(getActivity(), this);
        travelStayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stayDialog.isShowing()) {
                    stayDialog.show();
                } else {
                    stayDialog.dismiss();
                }
            }
        });
        travelStayView.setText(Html.fromHtml("旅行天数 &#9662"));
        sortByView = (TextView) filterLayout.findViewById(R.id.sortby);
        sortDialog = new SortOptionDialog2(getActivity(), this);
        sortByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortDialog.isShowing()) {
                    sortDialog.show();
                } else {
                    sortDialog.dismiss();
                }
            }
        });
        sortByView.setText(Html.fromHtml("价格低到高 &#9662"));
        // The adapter gets this fragment as its refresh listener, so its error and empty states
        // can trigger a reload through the same path as the no-network view.
        resultAdapter = new SearchResultAdapter(getActivity(), this);
        listView.setAdapter(resultAdapter);

        searchOtherButton = (Button) view.findViewById(R.id.search_other);

        introArea = (LinearLayout) view.findViewById(R.id.city_intro_area);
        introArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the description between a collapsed height of 94 dp and its full
                // content height; the area is first measured against the screen width to find that
                // full height, which is the expanded target.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // From API 18 the height spec uses AT_MOST, on older versions EXACTLY, both built
                // from the WRAP_CONTENT value; the measured height is then taken as the content
                // height.
                if (Build.VERSION.SDK_INT >= 18) {
                    introArea.measure(
                            View.MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.AT_MOST));
                } else {
                    introArea.measure(
                            View.MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
                }
                int mesureMaxHeight = introArea.getMeasuredHeight();
                if (!animating) {
                    // Content no taller than 94 dp never animates, so short descriptions stay at
                    // their natural height and the "show more" status line is not toggled.
                    if (mesureMaxHeight > ViewUtil.dpToPx(94.0F)) {
                        // The selected state means expanded: collapsing animates from full height
                        // back to 94 dp, and only when it ends is the area marked unselected and
                        // the status line shown again.
                        if (introArea.isSelected()) {
                            HeightAnimation ha = new HeightAnimation(introArea, mesureMaxHeight, ViewUtil.dpToPx(94.0F));
                            ha.setDuration(300L);
                            ha.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                    animating = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    animating = false;
                                    introArea.setSelected(false);
                                    statusView.setVisibility(View.VISIBLE);
                                }
                            });
                            introArea.startAnimation(ha);
                        } else {
                            // Expanding animates from 94 dp to the measured height and marks the
                            // area selected and hides the status line as soon as it starts, so the
                            // hint disappears while the text grows.
                            HeightAnimation ha = new HeightAnimation(introArea, ViewUtil.dpToPx(94.0F), mesureMaxHeight);
                            ha.setDuration(300L);
                            ha.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                    animating = true;
                                    introArea.setSelected(true);
                                    statusView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    animating = false;
                                }
                            });
                            introArea.startAnimation(ha);
                        }
                    }
                }
            }
        });
        // The intro area starts unselected, meaning collapsed, and hidden until content arrives.
        introArea.setSelected(false);
        introArea.setVisibility(View.GONE);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The bar is either transparent over the banner or opaque over the list; mState
            // remembers which one was last applied so colors and drawables change only on a
            // transition, not on every scroll event.
            private static final int STATE_TRANSPARENT = 1;
            private static final int STATE_OPAQUE = 2;
            private int mState = STATE_TRANSPARENT;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                headerLayout.getLocalVisibleRect(headerRect);
                topBar.getLocalVisibleRect(topBarRect);
                banner.getLocalVisibleRect(bannerRect);

                // diff is where the filter bar's top would sit to keep overlapping the visible
                // header by 4 dp: visible header height minus bar height plus 4 dp. As the header
                // scrolls up its visible height shrinks and diff falls.
                int diff = (headerRect.bottom - headerRect.top) - filterLayout.getMeasuredHeight() + ViewUtil.dpToPx(4.0F);
                setTintColor(getActivity(), diff, firstVisibleItem);
            }

            // Pins the filter bar under the top bar once the header scrolls past it and switches the bar colors.
            public void setTintColor(FragmentActivity activity, int diff, int firstPos) {
                if (null == activity)
                    return;
                int tempState = mState;
                // The bar is pinned under the top bar once diff would put it above the top bar's
                // bottom edge, or when the header rectangle starts at 0 while the first visible
                // position is past 1, meaning the header has scrolled away. For example, with
                // topBarRect.bottom 200 and diff 180 the bar is set to Y 200.
                if (diff < topBarRect.bottom || (headerRect.top == 0 && firstPos > 1)) {
                    filterLayout.setY(topBarRect.bottom);
                    mState = STATE_OPAQUE;
                    // Only on a switch to opaque are the status bar, background, split line, title
                    // color and back and share icons changed to the dark-on-light set.
                    if (tempState != mState) {
                        getController().setStatusBarColor(getActivity().getResources().getColor(R.color.nav_top_background),
                                NavigationController.Screen.CITY_INTRO);
                        topBar.setBGColor(getActivity().getResources().getColor(R.color.nav_top_background));
                        topBar.setSplitLineVisibility(true);
                        topBar.setTitleColor(Color.parseColor("#9b9b9b"));
                        topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow));
                        topBar.setRightBtnDrawable(getActivity().getResources().getDrawable(R.drawable.share_btn));
                    }
                } else {
                    // Otherwise the bar follows the header at Y diff, and on a switch back the top
                    // bar gets the translucent status bar and the white icon set used over the
                    // banner.
                    filterLayout.setY(diff);
                    mState = STATE_TRANSPARENT;
                    if (tempState != mState) {
                        getController().setStatusBarColor(Color.parseColor("#aa000000"), NavigationController.Screen.CITY_INTRO);
                        topBar.setSplitLineVisibility(false);
                        topBar.setBackGroundDrawable(R.drawable.statusbar_bg);
                        topBar.setTitleColor(Color.WHITE);
                        topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow_white));
                        topBar.setRightBtnDrawable(getActivity().getResources().getDrawable(R.drawable.share_btn_white));
                    }
                }
            }
        });

        statusView = (TextView) headerLayout.findViewById(R.id.status);
        // The trailing "i" is a placeholder character that the ImageSpan below replaces with the
        // collapse arrow; idx finds it so the span covers exactly that one character.
        String statusString = new StringBuilder().append("展开更多").append(" i").toString();
        SpannableString spanDisplay = new SpannableString(statusString);
        int idx = statusString.indexOf("i");
        Drawable locDrawable = getActivity().getResources().getDrawable(R.drawable.green_collapse);
        locDrawable.setBounds(0, 0, ViewUtil.dpToPx(11.0F), ViewUtil.dpToPx(7.0F));
        spanDisplay.setSpan(new ImageSpan(locDrawable, ImageSpan.ALIGN_BASELINE) {
            @Override
            public void draw(
                    Canvas canvas, CharSequence text, int start, int end,
                    float x, int top, int y, int bottom, Paint paint) {
                Drawable drawable = getDrawable();
                canvas.save();
                // The arrow is drawn with its bottom 3 dp above the line bottom instead of on the
                // baseline: with a line bottom of 60 px, an arrow 21 px tall (7 dp at 3x) and 3 dp
                // = 9 px, it is translated to y = 60 - 21 - 9 = 30.
                int transY = ((bottom - drawable.getBounds().bottom) - ViewUtil.dpToPx(3.0F));
                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        }, idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusView.setText(spanDisplay);
        statusView.setVisibility(View.GONE);

        // The page loads only when "airlineId" is among the arguments; loadFlightInfo then rejects
        // a missing or non-positive id.
        if (getArguments() != null && getArguments().containsKey("airlineId")) {
            airlineId = getArguments().getInt("airlineId", 0);
            loadFlightInfo();
        }
        // pendingFlightIds is created only after the load request is sent; the code that uses it
        // runs later, from click handlers on views filled by the response.
        pendingFlightIds = new ArrayList<>();
        return wrapContent(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("introduce", "open_page", null);
    }

    /**
     * Sends the detail request for the route, pre-filling the month filter from the optional
     * "travel_month" argument, and then calls onRefresh. With no valid route id it returns to the
     * startup screen and shows a toast instead.
     */
    private void loadFlightInfo() {
        if (airlineId > 0) {
            AirlineSearchRequest request = new AirlineSearchRequest();
            request.airlineId = airlineId;
            if (getArguments() != null && getArguments().containsKey("travel_month")) {
                request.departTime = getArguments().getString("travel_month");
                travelMonth = getArguments().getString("travel_month");
                try {
                    // The argument is parsed as year-month and shown as a YearMonth; CalendarDay's
                    // month is zero-based, hence the + 1, so month index 0 becomes month 1. The
                    // YearMonth is also selected in the month dialog.
                    Date date = DateUtil.parseDate(getArguments().getString("travel_month"), "yyyy-MM");
                    YearMonth travelArea = new YearMonth(com.andexert.calendarlistview.library.CalendarDay.from(date).year,
                            com.andexert.calendarlistview.library.CalendarDay.from(date).month + 1);
                    monthDialog.selectedMonth = travelArea;
                    travelMonthView.setText(Html.fromHtml(travelArea.toString() + " &#9662"));
                } catch (Exception e) {
                    // If the argument does not parse, the raw string is still shown as the label
                    // and travelMonth still holds it, but the dialog selection is left unchanged.
                    travelMonthView.setText(Html.fromHtml(getArguments().getString("travel_month") + " &#9662"));
                }
            }
            SignedRequest<AirlineSearchRequest> requestSubmit = new SignedRequest<>(request);
            ApiRequester<TicketDetail> controller = new ApiRequester<>(this.getActivity(), this);
            controller.send(RequestCodes.RequestType.CITY_PAGE_AIRLINE_FLIGHT_INFOS, requestSubmit, getController().getFragmentData());
            onRefresh();
        } else {
            goToStartup();
            Toast.makeText(AppContext.appContext, "airlineId 为0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both responses: a TicketDetail fills the whole page and installs the share,
     * stay-range, month-list and photo-preview handlers, while a TicketListResponse only replaces
     * the offer list after a filter change. onCancel2 runs afterwards for any response type.
     */
    @Override
    public final void onConfigLoaded(UserResponse response) {
        if (response instanceof TicketDetail) {
            TicketDetail ticketDetail = (TicketDetail) response;
            // Header content, the list and the "search other" button are filled only when the
            // detail carries route data; the share handler is installed either way.
            if (ticketDetail.airline != null) {
                filterLayout.setVisibility(View.VISIBLE);
                topBar.setTitle(ticketDetail.airline.fromLoc + "-" + ticketDetail.airline.toLoc);

                FlightSummary priceInfo = ticketDetail.airline;
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                // The price block has three lines: a round-trip or one-way label, then an optional
                // highlighted tag and the current price at 26 sp, then the original price struck
                // through.
                if (priceInfo.roundTrip) {
                    priceBuilder.append("往返含税");
                } else {
                    priceBuilder.append("单程含税");
                }
                priceBuilder.append("\n");
                if (!StringUtil.isBlank(priceInfo.priceTag)) {
                    // Two spaces pad each side of the tag, so the rounded pink background extends
                    // beyond the text.
                    String tagText = String.format("  %s  ", priceInfo.priceTag);
                    SpannableString tagSpan = new SpannableString(tagText);
                    tagSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, tagSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, tagSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagSpan.setSpan(new RoundedBackgroundSpan(Color.parseColor("#FB6075"), ViewUtil.dpToPx(14.0F),
                            ViewUtil.dpToPx(3.0F)), 0, tagSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceBuilder.append(tagSpan);
                }
                priceBuilder.append("  ￥");
                SpannableString currentPrice = new SpannableString(String.format("%s", priceInfo.price));
                currentPrice.setSpan(new AbsoluteSizeSpan(26, true), 0, currentPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceBuilder.append(currentPrice);
                priceBuilder.append("\n");
                SpannableString originalPrice = new SpannableString("￥" + priceInfo.originalPrice);
                originalPrice.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceBuilder.append(originalPrice);
                priceView.setText(priceBuilder);

                FlightSummary locInfo = ticketDetail.airline;
                SpannableStringBuilder locBuilder = new SpannableStringBuilder();
                String toLocName = locInfo.toLoc;
                // Destination names longer than 4 characters are cut to their first 3 plus an
                // ellipsis, so a 5-character name shows as its first 3 characters followed by
                // "...", while a 4-character name is shown whole.
                String shortName = toLocName.length() > 4 ? toLocName.substring(0, 3) + "..." : toLocName;
                SpannableString nameSpan = new SpannableString(shortName);
                nameSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                locBuilder.append(nameSpan);
                locBuilder.append(" ");
                // Another one-character placeholder, replaced by a 9 x 12 dp location pin between
                // the destination name and the nation.
                SpannableString iconSpan = new SpannableString("i");
                Drawable locationDrawable = AppContext.appContext.getResources().getDrawable(R.drawable.location);
                locationDrawable.setBounds(0, 0, ViewUtil.dpToPx(9.0F), ViewUtil.dpToPx(12.0F));
                iconSpan.setSpan(new ImageSpan(locationDrawable, ImageSpan.ALIGN_BASELINE), 0, iconSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                locBuilder.append(iconSpan);
                locBuilder.append(" ");
                locBuilder.append(new SpannableString(locInfo.nation));
                cityAreaView.setText(locBuilder);

                // The leading spaces indent the description's first line.
                introView.setText("        " + ticketDetail.airline.desc);
                // Tags are rebuilt from scratch on each detail response, so a reload does not
                // duplicate them.
                tagLayout.removeAllViews();
                for (String tag : ticketDetail.airline.tags) {
                    TextView textView = new TextView(getActivity());
                    textView.setText(tag);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
                    textView.setBackgroundResource(R.drawable.tag_bg);
                    textView.setPadding(ViewUtil.dpToPx(5.0F), 0, ViewUtil.dpToPx(5.0F), 0);
                    tagLayout.addView(textView);
                }
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerHolder();
                    }
                }, ticketDetail.airline.pictures);

                // Only with more than one picture does the banner get page indicators and manual
                // paging, and it starts auto-turning every 3 s after a 1 s delay; a single picture
                // disables paging.
                if (ticketDetail.airline.pictures.size() > 1) {
                    banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setManualPageable(true);
                    banner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            banner.startTurning(3000L);
                        }
                    }, 1000L);
                } else {
                    banner.setManualPageable(false);
                }
                showFlightList(ticketDetail.ticketInfos);
                final String fromLoc = ticketDetail.airline.fromLoc;
                final String toLoc = ticketDetail.airline.toLoc;
                searchOtherButton.setVisibility(View.VISIBLE);
                // Leaving for a new search stores round trip plus this route's origin and
                // destination as both lists and strings, saves the parameters, tags the channel as
                // the city page and opens the first search step.
                searchOtherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putObject("value_round_trip", true);
                        putObject("value_from", new ArrayList<String>() {{
                            add(fromLoc);
                        }});
                        putObject("value_to", new ArrayList<String>() {{
                            add(toLoc);
                        }});
                        putString("value_from", fromLoc);
                        putString("value_to", toLoc);
                        saveParams();
                        getController().putArgument("channel", "city_page");
                        getController().navigateTo(NavigationController.Screen.HUNT_STEP_ONE, false, null);
                        Analytics.trackEvent("introduce", "other_time", null);
                        pendingFlightIds.clear();
                    }
                });
            }

            final String shareTitle = ticketDetail.shareTitle;
            final String shareDescription = ticketDetail.shareDescription;
            final String shareDisplayUri = ticketDetail.shareDisplayUri;
            final String sharePicUrl = ticketDetail.sharePicUrl;
            topBar.setRightBtnLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a title, description and display URI; the picture URL is
                    // optional and picks the dialog constructor that takes it. A missing field
                    // gives a toast instead of a dialog.
                    if (shareTitle != null
                            && shareDescription != null
                            && shareDisplayUri != null) {
                        ShareDialog ui;
                        if (!StringUtil.isBlank(sharePicUrl)) {
                            ui = new ShareDialog(getActivity(), shareDisplayUri, shareTitle, shareDescription, sharePicUrl);
                        } else {
                            ui = new ShareDialog(getActivity(), shareDisplayUri, shareTitle, shareDescription);
                        }
                        ui.sourceType = "introduce";
                        ui.setCanceledOnTouchOutside(true);
                        ui.show();
                    } else {
                        Toast.makeText(AppContext.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The stay dialog's range is replaced only when both bounds are positive; otherwise it
            // keeps whatever range it already had.
            if (ticketDetail.maxTravelDay > 0 && ticketDetail.minTravelDay > 0) {
                stayDialog.setDayRange(ticketDetail.minTravelDay, ticketDetail.maxTravelDay);
            }
            ArrayList<YearMonth> effectedDates = ticketDetail.effectedDates;
            if (effectedDates != null) {
                // The month dialog's choices are replaced in place with the months the server
                // lists, when it sends any.
                CityDeptTimeDialog.MonthAdapter monthAdapter = monthDialog.monthAdapter;
                monthAdapter.months.clear();
                monthAdapter.months.addAll(effectedDates);
            }
            if (ticketDetail.airline != null) {
            final String cityName = ticketDetail.airline.toLoc;
            final String nation = ticketDetail.airline.nation;
            final String introText = ticketDetail.airline.desc;
            // The picture list is copied into a new ArrayList so it can be passed as an intent
            // extra to the photo preview, along with the description, city and nation.
            final ArrayList<String> list = new ArrayList<>();
            list.addAll(ticketDetail.airline.pictures);
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                    intent.putExtra("extra_intro", introText);
                    intent.putExtra("extra_city", cityName);
                    intent.putExtra("extra_country", nation);
                    intent.putExtra("extra_photos", list);
                    getActivity().startActivity(intent);
                    Analytics.trackEvent("introduce", "more_pictures", null);
                }
            });
            }
        } else if (response instanceof TicketListResponse) {
            TicketListResponse ticketListResponse = (TicketListResponse) response;
            showFlightList(ticketListResponse.ticketInfos);
        }
        onCancel2();
    }

    @Override
    public final void onConfigError(RequestCodes.RequestType requestType, String message) {
        super.onConfigError(requestType, message);
        if (getActivity() != null) {
            if (requestType == RequestCodes.RequestType.CITY_PAGE_AIRLINE_LIST) {
                // A failed list request leaves a single null row, which the adapter renders as its
                // container view in the network-error state.
                resultAdapter.clear();
                resultAdapter.add(null);
                resultAdapter.setState(StatefulArrayAdapter.ViewState.NETWORK_ERROR);
                resultAdapter.notifyDataSetChanged();
            }
            if (requestType == RequestCodes.RequestType.CITY_PAGE_AIRLINE_FLIGHT_INFOS) {
                // A failed detail request shows an empty list with a no-network view whose
                // callback leads back to onRefresh2. Hiding the filter bar marks this case, so
                // onRefresh2 retries the detail request rather than the list.
                resultAdapter.clear();
                resultAdapter.setState(StatefulArrayAdapter.ViewState.NETWORK_ERROR);
                NoNetworkRefreshView emptyView = new NoNetworkRefreshView(getActivity(), null);
                emptyView.setCallback(this);
                listView.setEmptyView(emptyView);
                resultAdapter.notifyDataSetChanged();

                searchOtherButton.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the adapter contents with the given offers. An empty result shows a toast and adds
     * one null row, which getView turns into the container view, with dividers removed so no line
     * shows around it; otherwise the 1 px divider is restored.
     */
    private void showFlightList(List<TicketInfo> ticketInfos) {
        resultAdapter.clear();
        resultAdapter.setState(StatefulArrayAdapter.ViewState.LOADING);
        resultAdapter.addAll(ticketInfos);
        resultAdapter.notifyDataSetChanged();

        if (ticketInfos.size() == 0) {
            Toast.makeText(AppContext.appContext, "暂时没有您搜索的航班信息", Toast.LENGTH_SHORT).show();
            resultAdapter.add(null);
            ((ListView) listView.getRefreshableView()).setDividerHeight(0);
            ((ListView) listView.getRefreshableView()).setDivider(null);
        } else {
            ((ListView) listView.getRefreshableView()).setDividerHeight(1);
            listView.setDividerDrawable(AppContext.appContext.getResources().getDrawable(R.drawable.divider_line));
        }
    }

    @Override
    public final void onResponse2(JsonObject object, RequestCodes.RequestType requestType, Exception ex) {
        super.onResponse2(object, requestType, ex);
        onCancel2();
    }

    /**
     * spannableItem.viewId carries the id of the filter view that opened the dialog, and value
     * carries the choice.
     */
    @Override
    public final void onResult(DateRangeEvent spannableItem) {
        // Each branch stores the new filter, calls ensureMaps to reload the list, then updates the
        // label; the label is updated after the request is sent.
        switch (spannableItem.viewId) {
            case R.id.travel_month:
                travelMonth = ((YearMonth) spannableItem.value).toIsoString();
                ensureMaps();
                // The "unlimited" month still stores its ISO string in travelMonth, but the label
                // goes back to the default.
                if (((YearMonth) spannableItem.value).isUnlimited()) {
                    travelMonthView.setText(Html.fromHtml("出行时间 &#9662"));
                } else {
                    travelMonthView.setText(Html.fromHtml(((YearMonth) spannableItem.value).toString() + " &#9662"));
                }
                break;
            case R.id.travel_stay:
                stayDays = (Integer) spannableItem.value;
                ensureMaps();
                // A stay of zero days or fewer restores the default label and, since stayDays is
                // then not positive, ensureMaps leaves the stay filter out.
                if ((Integer) spannableItem.value > 0) {
                    travelStayView.setText(Html.fromHtml("共" + spannableItem.value + "天 &#9662"));
                } else {
                    travelStayView.setText(Html.fromHtml("旅行天数 &#9662"));
                }
                break;
            case R.id.sortby:
                sortType = (String) spannableItem.value;
                ensureMaps();
                // Only "PRICE" and "TIME" change the label; any other value is still stored and
                // sent, but the old label stays.
                switch ((String) spannableItem.value) {
                    case "PRICE":
                        sortByView.setText(Html.fromHtml("价格低到高 &#9662"));
                        break;
                    case "TIME":
                        sortByView.setText(Html.fromHtml("时间近到远 &#9662"));
                        break;
                }
                break;
        }
    }

    @Override
    public final void onCancel() {

    }

    /**
     * Sends CITY_PAGE_AIRLINE_LIST for the current route with only the filters that are set, then
     * calls onRefresh; its TicketListResponse arrives in onConfigLoaded and replaces the list
     * through showFlightList.
     */
    public final void ensureMaps() {
        AirlineSortRequest request = new AirlineSortRequest();
        request.airlineId = airlineId;
        if (!StringUtil.isBlank(sortType)) {
            request.sortBy = sortType;
        }
        if (!StringUtil.isBlank(travelMonth)) {
            request.departTime = travelMonth;
        }
        if (stayDays > 0) {
            request.travelDay = stayDays;
        }
        SignedRequest<AirlineSortRequest> requestSubmit = new SignedRequest<>(request);
        ApiRequester<TicketListResponse> controller = new ApiRequester<>(this.getActivity(), this);
        controller.send(RequestCodes.RequestType.CITY_PAGE_AIRLINE_LIST, requestSubmit, getController().getFragmentData());
        onRefresh();
    }

    @Override
    protected final boolean isValid() {
        return true;
    }

    @Override
    public final void onRefresh2() {
        if (filterLayout.getVisibility() == View.GONE) {
            loadFlightInfo();
        } else {
            ensureMaps();
        }
    }

    @Override
    public final void onDone() {
        onCancel2();
    }

    /**
     * Starts the order flow for the chosen flight ids with the city-page channel, records the
     * purchase event and shows the controller's empty loading state.
     */
    public final void buyOffers(ArrayList<Integer> chosenIds) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("special_offer_id", chosenIds);
        options.put("channel", "city_page");
        new RealTimeOrderRouter(getController(), this).start(options);
        Analytics.trackEvent("introduce", "buy", null);
        getController().showLoadingEmpty();
    }

    /**
     * Rows are ticket offers; a null item stands for the empty or error state and is drawn by the
     * base adapter's container view.
     */
    final class SearchResultAdapter extends StatefulArrayAdapter<TicketInfo> {
        public SearchResultAdapter(Context context, NoNetworkRefreshView.RefreshListener listener) {
            super(context, R.layout.empty_view_search_result, listener);
        }

        @Override
        public final View getView(int position, final View convertView, ViewGroup parent) {
            if (getItem(position) == null) {
                return super.getContainerView();
            } else {
                View.OnClickListener clickListener;
                ViewHolder vh;
                View row = convertView;
                // A recycled view without a ViewHolder tag, such as a container view returned for
                // a null item, is not reused and a fresh row is inflated.
                if (row == null || row.getTag() == null) {
                    row = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_today_special_child_expand, null);
                    vh = new ViewHolder();
                    vh.buyButton = (Button) row.findViewById(R.id.buy);
                    vh.priceView = (TextView) row.findViewById(R.id.price);
                    vh.tripDetailView = (TextView) row.findViewById(R.id.trip_detail);
                    vh.tagOneView = (ImageView) row.findViewById(R.id.airline_tag_one);
                    vh.tagTwoView = (ImageView) row.findViewById(R.id.airline_tag_two);
                    vh.staysView = (TextView) row.findViewById(R.id.travel_stay);
                    row.setTag(vh);
                } else {
                    vh = (ViewHolder) row.getTag();
                }
                final TicketInfo item = getItem(position);
                // The row and its buy button share one listener, so tapping either buys the same
                // offer.
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(item);
                    }
                };
                row.setOnClickListener(clickListener);
                vh.buyButton.setOnClickListener(clickListener);
                // The first badge shows the recommend icon only when the offer has one; the second
                // badge is always hidden, and both are set on every bind so recycled rows never
                // keep an old state.
                if (!StringUtil.isBlank(item.recommendIcon)) {
                    vh.tagOneView.setVisibility(View.VISIBLE);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.recommendIcon, vh.tagOneView, BitmapUtil.buildBannerOptions());
                } else {
                    vh.tagOneView.setVisibility(View.GONE);
                }
                vh.tagTwoView.setVisibility(View.GONE);
                vh.priceView.setText("￥" + item.price);
                SpannableStringBuilder tripBuilder = new SpannableStringBuilder();
                tripBuilder.append(StringUtil.formatTripDetail(item.goTrip, item.backTrip, true, getContext(),
                        ViewUtil.dpToPx(3.0F), "\n"));
                vh.tripDetailView.setText(tripBuilder);
                SpannableStringBuilder staysBuilder = new SpannableStringBuilder();
                // Stay length is shown as a smaller 12 sp suffix in parentheses next to the trip
                // details.
                SpannableString staysSpan = new SpannableString("(共" + String.valueOf(item.travelDays) + "天)");
                staysSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, staysSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                staysBuilder.append(staysSpan);
                vh.staysView.setText(staysBuilder);
                return row;
            }
        }

        /**
         * An offer is identified by its go and back flight ids in that order. Without login the
         * ids are stashed in pendingFlightIds and the throttled login screen is opened instead of
         * buying.
         */
        protected final void onItemClicked(TicketInfo item) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(item.goFlightId);
            ids.add(item.backFlightId);
            if (AccountManager.getInstance().isLoggedIn()) {
                buyOffers(ids);
            } else {
                getController().goToLoginForResultThrottled();
                pendingFlightIds.clear();
                pendingFlightIds.addAll(ids);
            }
        }
    }

    /**
     * Caches the row's child views in the row tag, so getView looks them up only when it inflates
     * a row.
     */
    final class ViewHolder {
        public TextView priceView;
        public TextView tripDetailView;
        public Button buyButton;
        public ImageView tagOneView;
        public ImageView tagTwoView;
        public TextView staysView;
    }

    /**
     * Banner page holder: a(Context) creates the ShadowImageView and must run before a(int,
     * Object), which draws into that view.
     */
    final class BannerHolder implements com.bigkoo.convenientbanner.b.b_2 {
        private ShadowImageView imageView;

        @Override
        public final void a(int position, Object data) {
            // The default banner image is set first, so a recycled page does not show the previous
            // picture while the URL loads.
            String url = (String) data;
            imageView.setImageResource(R.drawable.banner_default);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, BitmapUtil.buildBannerOptions());
        }

        @Override
        public final View a(Context context) {
            // Center-crop fills the page and cuts off any overflow instead of letterboxing
            // pictures of other aspect ratios.
            imageView = new ShadowImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }
}
