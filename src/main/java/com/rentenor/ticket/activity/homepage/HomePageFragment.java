/*
 * Runs the home screen: a pull-to-refresh list of flight routes under a banner header, with
 * departure, destination and month selectors that filter the route search. On creation it either
 * starts a location lookup, whose reply picks the nearest configured city as the departure, or
 * reuses the cached city name; either way refreshAll then requests banners and the full route
 * list. Replies come back through onResponse, onConfigError and onConfigLoaded. These fill the
 * adapter from routeList ten routes at a time and switch the list between pull-down-only and
 * pull-both modes. Dialog picks return through onResult(DateRangeEvent) and call refreshRoutes,
 * while a scroll listener moves the city bar and flips the header color. Registration with
 * ListenerRegistry is undone in onDestroyView, and EventBus registration from onStart is undone in
 * onStop.
 */
package com.rentenor.ticket.activity.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.dialog.DeptSingleSelectDialog;
import com.rentenor.ticket.activity.dialog.DeptTimeSelectDialog;
import com.rentenor.ticket.activity.dialog.DestinationDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.TabNavigation;
import com.rentenor.ticket.activity.widget.BannerHolder;
import com.rentenor.ticket.activity.widget.CustomConvenientBanner;
import com.rentenor.ticket.activity.widget.HomeFilterSelector;
import com.rentenor.ticket.activity.widget.NavButton;
import com.rentenor.ticket.activity.widget.NavButtonImageListener;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.ShadowImageView;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.BackgroundTaskManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.LocationHelper;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.dispatch.UpdateDownloader;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.ActivityIdRequest;
import com.rentenor.ticket.entity.request.message.MessageTypeRequest;
import com.rentenor.ticket.entity.api.request.common.ContentRequest;
import com.rentenor.ticket.entity.api.request.common.DeviceInfoRequest;
import com.rentenor.ticket.entity.api.request.common.PlainRequest;
import com.rentenor.ticket.entity.api.request.common.SettingsRequest;
import com.rentenor.ticket.entity.request.query.OrderKeyRequest;
import com.rentenor.ticket.entity.api.request.search.FlightSearchRequest;
import com.rentenor.ticket.entity.order.AppUpdateInfo;
import com.rentenor.ticket.entity.order.Coupon;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.city.Banner;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.entity.api.response.city.CityItem;
import com.rentenor.ticket.entity.config.AppVersion;
import com.rentenor.ticket.entity.config.BannerList;
import com.rentenor.ticket.entity.config.SplashInfo;
import com.rentenor.ticket.entity.model.response.CouponsResponse;
import com.rentenor.ticket.entity.notice.RewardCoupon;
import com.rentenor.ticket.entity.flightdetail.TripOrderDetail;
import com.rentenor.ticket.entity.search.AirlineListPage;
import com.rentenor.ticket.entity.search.FlightSummary;
import com.rentenor.ticket.entity.model.ActionButton;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonth;
import com.rentenor.ticket.entity.session.KeyedEntity;
import com.rentenor.ticket.model.Defaults;
import com.rentenor.ticket.model.type.Toggle;
import com.rentenor.ticket.order.OrderResumeCache;
import com.rentenor.ticket.order.OrderResumeEntity;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liangfeizc.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment
        implements BDLocationListener, DialogCallback,
        NoNetworkRefreshView.RefreshListener, BannerHolder.ItemClickListener, ResultCallback {
    /**
     * Fragments need a public no-argument constructor so the system can re-create them after a
     * configuration change or process restart.
     */
    public HomePageFragment() {
        super();
    }

    /**
     * Hands the starting screen to BaseFragment.
     */
    public HomePageFragment(NavigationController.Screen startScreen) {
        super(startScreen);
    }

    /**
     * Wraps the location client; its lastAddress keeps the city chosen in onReceiveLocation, which
     * onPushDeviceInfo reports again later.
     */
    private LocationHelper locationService;
    /**
     * Set in onCreateView and consumed by the first usesDelayedInit call, so only the first call
     * after each new view returns true.
     */
    private boolean firstShow;
    /**
     * Public so ScrollToTopRunnable can scroll it; its inner ListView carries headerView as a
     * header and footerView as a footer.
     */
    public PullToRefreshListView routeListView;
    /**
     * Filter bar whose Y position the scroll listener rewrites on every scroll, so it either
     * floats under the banner or sticks below the status bar; it is hidden while a route-load
     * error is shown.
     */
    LinearLayout citySelectArea;
    /**
     * Title row that is visible only while citySelectArea is pinned to the top.
     */
    LinearLayout cityTitleLayout;
    /**
     * Banner header, added to the list as its header view so it scrolls away with the routes.
     */
    LinearLayout headerView;
    public RouteListAdapter routeAdapter;
    /**
     * End-of-list label; every add is preceded by a removal, so the list never holds two copies of
     * it.
     */
    TextView footerView;
    /**
     * Scratch rects refilled on each scroll event with the visible parts of citySelectArea and
     * headerView.
     */
    Rect topBarRect;
    Rect headerRect;
    private CustomConvenientBanner banner;
    private NoticeDialog noticeDialog;
    /**
     * Optional banner that is put first in any banner list loaded from the server, when it is
     * non-null.
     */
    private ActionButton topBanner;
    /**
     * Month filter for the route search and for the route-click link; an unlimited value sends an
     * empty period.
     */
    private YearMonth travelMonth;
    /**
     * The three filter dialogs are created on their selector's first tap and then reused, so their
     * state survives between openings.
     */
    private DeptTimeSelectDialog deptTimePopup;
    private DeptSingleSelectDialog deptTimeDialog;
    private DestinationDialog destinationDialog;
    /**
     * Full route list from the last successful load; the adapter only ever shows slices of it,
     * taken by getPagedRoutes.
     */
    private List<FlightSummary> routeList;
    /**
     * 1-based page of routeList shown in the adapter, 10 routes per page; it is 0 only between a
     * pull-down refresh starting and the next route load.
     */
    int page;
    /**
     * Small dot shown on the arr_city_prefix view until the departure-time guide flag has been
     * marked.
     */
    private BadgeView badgeView;
    private String orderId;
    /**
     * Color last chosen by the scroll listener: opaque white while the bar is pinned, fully
     * transparent while it floats.
     */
    public int headerColor = 0;

    private NoNetworkRefreshView noNetworkView;

    /**
     * Row under the banner that holds one NavButton per finder entry; populateFinderEntries
     * rebuilds it.
     */
    LinearLayout bannerBottomLayout;

    /**
     * The selectors' current text is what loadRouteList sends as fromLoc and toLoc.
     */
    private HomeFilterSelector deptTimeSelector;
    private HomeFilterSelector departureSelector;
    private HomeFilterSelector destinationSelector;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logKeyValue("skip_login", "HomePageFragment->start");
        View view = inflater.inflate(R.layout.fragment_homepage_2nd, container, false);
        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 1");
        // Reset on each new view so that the next usesDelayedInit call once more returns true.
        firstShow = true;
        Context context = AppContext.appContext;
        // Built on the application context with this fragment as the listener, so fixes arrive in
        // onReceiveLocation.
        locationService = new LocationHelper(context, this);
        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 2");

        // Must be non-null before any route load or route click, because both read it; a fresh
        // YearMonth is used until a month is picked.
        travelMonth = new YearMonth();

        deptTimeSelector = (HomeFilterSelector) view.findViewById(R.id.select_dept_time);
        departureSelector = (HomeFilterSelector) view.findViewById(R.id.select_departure);
        destinationSelector = (HomeFilterSelector) view.findViewById(R.id.select_destination);

        cityTitleLayout = (LinearLayout) view.findViewById(R.id.city_select_area_title);
        citySelectArea = (LinearLayout) view.findViewById(R.id.city_select_area);
        RelativeLayout.LayoutParams bannerIndicatorLp = (RelativeLayout.LayoutParams) citySelectArea.getLayoutParams();

        // Starting position of the filter bar, below the status bar and the banner (status bar
        // plus 292dp); the scroll listener takes over from here.
        bannerIndicatorLp.topMargin = ViewUtil.getStatusBarHeight() + ViewUtil.dpToPx(292);

        deptTimeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(r);
                // Built once; resetAndLayout runs only at creation, so later taps keep the
                // dialog's previous layout.
                if (deptTimePopup == null) {
                    deptTimePopup = new DeptTimeSelectDialog(getActivity(), HomePageFragment.this, R.id.select_dept_time);
                    deptTimePopup.resetAndLayout();
                }
                if (deptTimePopup.isShowing()) {
                    deptTimePopup.dismiss();
                    // Dropping the drawing cache on dismiss frees the snapshot bitmap that was
                    // taken for the blurred background.
                    getView().destroyDrawingCache();
                } else {
                    // On API 19 and above the current screen snapshot is shrunk and blurred to
                    // become the dialog background; if no drawing cache exists, or on older APIs,
                    // the background is plain transparent.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (getView().getDrawingCache() != null) {
                            Bitmap bitmap = getView().getDrawingCache();
                            bitmap = scaleBitmap(bitmap);
                            bitmap = blurBitmap(bitmap);
                            deptTimePopup.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            deptTimePopup.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }
                    } else {
                        deptTimePopup.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    deptTimePopup.show();
                    Analytics.trackEvent("homepage", "out_time", null);
                }
                // The first tap marks the departure-time guide as shown and calls updateBadge to
                // hide the dot; later taps skip this.
                if (!AppUtil.isTicketGuideShown(AppUtil.GuideFlag.DEPT_TIME_FILTER)) {
                    AppUtil.markTicketGuideShown(AppUtil.GuideFlag.DEPT_TIME_FILTER);
                    updateBadge();
                }
            }
        });

        // Departure city dialog, created once and toggled on each tap; the pick comes back through
        // onResult(DateRangeEvent).
        departureSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(r);
                // The chosen city is not read here; it returns through onResult(DateRangeEvent)
                // with viewId select_departure.
                if (deptTimeDialog == null) {
                    deptTimeDialog = new DeptSingleSelectDialog(getActivity(), HomePageFragment.this);
                    deptTimeDialog.resetAndLayout();
                }
                boolean shown;
                if (deptTimeDialog.isShowing()) {
                    deptTimeDialog.dismiss();
                    shown = false;
                } else {
                    deptTimeDialog.show();
                    shown = true;
                }
            }
        });

        destinationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(r);
                if (destinationDialog == null) {
                    destinationDialog = new DestinationDialog(getActivity(), HomePageFragment.this);
                    destinationDialog.resetAndLayout();
                }
                // Destinations are reloaded for the current departure on every tap, before the
                // show/dismiss toggle, so a changed departure is reflected the next time the
                // dialog opens.
                destinationDialog.loadDestinations(departureSelector.getSelection());
                if (destinationDialog.isShowing()) {
                    destinationDialog.dismiss();
                } else {
                    destinationDialog.show();
                }
            }
        });

        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 3");
        // Banners cached in the app config are read first, so the header can show something before
        // the network reply arrives.
        List<ActionButton> banners = ConfigManager.getInstance().appConfig.homeBanners;
        // Inflated with no parent; it gets AbsListView layout params before addHeaderView, as a
        // ListView requires for its children.
        headerView = (LinearLayout) inflater.inflate(R.layout.header_new_homepage, null);
        headerRect = new Rect();
        topBarRect = new Rect();

        banner = (CustomConvenientBanner) headerView.findViewById(R.id.banner);
        banner.setPageIndicatorMarginBottom(ViewUtil.dpToPx(54));
        bannerBottomLayout = (LinearLayout) headerView.findViewById(R.id.banner_bottom_layout);

        routeListView = (PullToRefreshListView) view.findViewById(R.id.ptr_route_listView);
        // Keeps the filter bar in place while the list scrolls: it pins the bar under the status
        // bar once the header has scrolled far enough, and otherwise moves it with the header.
        routeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // -2 means the last color sent to the controller was opaque white and -1 means
            // transparent; starting at -2, a first floating state sends transparent, while a first
            // pinned state sends nothing.
            private int lastHeaderState = -2;
            private int lastScrollState = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, a Toggle(true) event is posted; the pull listener posts
                // the same event when a pull resets.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(new Toggle(true));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Runs only when the controller exists and its start screen is the homepage tab;
                // otherwise the bar and header are left alone.
                if (getController() != null && getController().getStartScreen() == TabNavigation.TabType.HOMEPAGE) {
                    headerView.getLocalVisibleRect(headerRect);
                    citySelectArea.getLocalVisibleRect(topBarRect);


                    // Visible header height minus the status bar; for example, 600px of visible
                    // header with a 60px status bar gives 540.
                    int citySelectAreaTopY =
                            headerRect.bottom - headerRect.top
                                    - ViewUtil.getStatusBarHeight();
                    new StringBuilder().append("mHeaderLayoutRect:").append(headerRect.toString());
                    new StringBuilder().append("mTopBarRect:").append(topBarRect.toString());
                    new StringBuilder().append("mFilterLayout.getY(): ").append(bannerBottomLayout.getY());

                    new StringBuilder().append("refreshable view header get Y :").append(routeListView.getScrollY());
                    if (getActivity() != null) {
                        // Once the header is no longer the first visible item and its visible rect
                        // starts at 0, the bar is pinned under the status bar and the title row is
                        // shown.
                        if (headerRect.top == 0 && firstVisibleItem > 0) {
                            cityTitleLayout.setVisibility(View.VISIBLE);
                            citySelectArea.setY(ViewUtil.getStatusBarHeight());
                        } else {
                            // The bar is pinned when the visible header is shorter than the bar's
                            // visible bottom; the header turns opaque white, and the controller is
                            // told only when the state changes.
                            if (citySelectAreaTopY < topBarRect.bottom) {
                                citySelectArea.setY(ViewUtil.getStatusBarHeight());
                                cityTitleLayout.setVisibility(View.VISIBLE);
                                if (lastHeaderState != -2) {
                                    lastHeaderState = -2;
                                    getController().setHeaderColor(android.graphics.Color.parseColor("#ffffff"), NavigationController.Screen.START_HOMEPAGE);
                                }
                                headerColor = android.graphics.Color.parseColor("#ffffff");
                            } else {
                                // Floating position: with 540px of visible header the bar sits at
                                // 540 minus 86dp plus the status bar height, less the list's own
                                // scrollY; the title is hidden and the header goes transparent.
                                citySelectArea.setY(citySelectAreaTopY - ViewUtil.dpToPx(86) + ViewUtil.getStatusBarHeight()- routeListView.getScrollY());
                                cityTitleLayout.setVisibility(View.INVISIBLE);
                                if (lastHeaderState != -1) {
                                    lastHeaderState = -1;
                                    getController().setHeaderColor(android.graphics.Color.parseColor("#00ffffff"), NavigationController.Screen.START_HOMEPAGE);
                                }
                                headerColor = android.graphics.Color.parseColor("#00ffffff");
                            }
                            new StringBuilder().append("mCitySelectArea.getY:").append(citySelectArea.getY());
                        }
                    }
                }
            }
        });
        ((ListView)routeListView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pull-down (a) reloads everything from the server; pull-up (b) only reveals the next
        // local slice of routeList and sends no request.
        routeListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void a() {
                // Paging has already been reset and the adapter emptied by the pull listener's
                // REFRESHING case; onConfigLoaded refills it when routes arrive.
                loadBanners();
                loadRouteList();

                checkCouponPrompt();
            }

            @Override
            public void b() {
                // The next slice is appended after 500ms, while the refresh indicator is cleared
                // after 300ms, so the spinner goes away before the rows appear.
                routeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page moves first, so from page 1 the next call takes routes 10 to 19.
                        page++;
                        List<FlightSummary> airlines = getPagedRoutes();
                        if (airlines.size() > 0) {
                            routeAdapter.addAll(airlines);
                        } else {
                            // An empty slice means routeList is used up, so pull-up is switched
                            // off and the end-of-list footer is shown.
                            routeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (((ListView)routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                                ((ListView)routeListView.getRefreshableView()).removeFooterView(footerView);
                            }
                            ((ListView)routeListView.getRefreshableView()).addFooterView(footerView);
                        }
                    }
                }, 500);

                routeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        routeListView.onRefreshComplete();
                    }
                }, 300);
            }
        });
        routeListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void a(State state, PullToRefreshBase.Mode direction) {
                // REFRESHING from the top resets paging and empties the list as a() starts the
                // reload. page stays 0 until onConfigLoaded sets it to 1.
                if (direction == Mode.PULL_FROM_START) {
                    if (state == State.REFRESHING) {
                            page = 0;
                            Analytics.trackEvent("homepage", "refresh", null);
                            routeListView.setMode(Mode.PULL_FROM_START);
                            routeAdapter.clear();
                    } else if (state == State.RESET) {
                        // Posts Toggle(false) while a pull is in progress and Toggle(true) once it
                        // resets, in both directions.
                        EventBus.getDefault().post(new Toggle(true));
                    } else if (state == State.PULL_TO_REFRESH) {
                        EventBus.getDefault().post(new Toggle(false));
                    }
                } else if (direction == Mode.PULL_FROM_END) {
                    if (state == State.RESET) {
                        EventBus.getDefault().post(new Toggle(true));
                    } else if (state == State.PULL_TO_REFRESH) {
                        EventBus.getDefault().post(new Toggle(false));
                    }
                    // A pull-up is only counted for analytics when it reaches release-to-refresh.
                    if (state == State.RELEASE_TO_REFRESH) {
                        Analytics.trackEvent("homepage", "load_more", null);
                    }
                }
            }
        });

        // The fragment is passed as the adapter's refresh listener, so a retry from the error view
        // reaches onRetry.
        routeAdapter = new RouteListAdapter(getActivity(), this);
        routeListView.setAdapter(routeAdapter);
        ((ListView)routeListView.getRefreshableView()).setDivider(null);
        // ListView children need AbsListView.LayoutParams; the header fills the width and wraps
        // its content height.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((ListView)routeListView.getRefreshableView()).addHeaderView(headerView);

        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 4");
        // Cached banners when there are any, otherwise a single default banner.
        if (banners != null && banners.size() > 0) {
            setBanners(banners);
        } else {
            showDefaultBanner();
        }

        // Registered under HOMEPAGE_ROUTINE, the same listener type carried by the notice and
        // device-info tasks; onDestroyView removes it.
        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.HOMEPAGE_ROUTINE, this);

        // Background request for a pending notice; a MSG_PULL_NOTICE result opens the reward
        // dialog in onResult.
        KeyedEntity noticeRequest = new KeyedEntity<>(
                RequestCodes.RequestType.MSG_PULL_NOTICE,
                new MessageTypeRequest(),
                ListenerRegistry.ListenerType.HOMEPAGE_ROUTINE);
        BackgroundTaskManager.getInstance().enqueue(noticeRequest);


        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 5");
        // 启动定位
        if (StringUtil.isBlank(ConfigManager.getInstance().cityName)) {
            // With no cached city, the lookup starts and onReceiveLocation later sets the city and
            // runs refreshAll; with a cached name both happen right away.
            locationService.locationClient.start();
            getController().showLoadingDialog("定位中...");
        } else {
            setCity(ConfigManager.getInstance().cityName);
            refreshAll();
        }
        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 6");

        // 增加气泡提示
        View filter =  view.findViewById(R.id.arr_city_prefix);
        // Badge anchored on the arr_city_prefix view.
        badgeView = new BadgeView(getActivity(), filter);
        // A 0 to 360 degree arc in a 6dp square badge draws a filled round dot.
        ArcShape shape = new ArcShape(0, 360);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(android.graphics.Color.parseColor("#fd7688"));
        badgeView.setBackgroundDrawable(drawable);
        badgeView.setWidth(ViewUtil.dpToPx(6)); // 气泡宽度
        badgeView.setHeight(ViewUtil.dpToPx(6));   // 气泡高度
        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(ViewUtil.dpToPx(0), ViewUtil.dpToPx(0));
        LogUtil.logKeyValue("skip_login", "HomePageFragment->step 7");
        // Sets the initial badge state from the stored guide flag.
        updateBadge();

        // Starts empty, so getPagedRoutes returns nothing until a route load replaces it.
        routeList = new ArrayList<>();
        LogUtil.logKeyValue("skip_login", "HomePageFragment->end");
        // End-of-list label, 30dp tall and centered; it is attached at once and later removed or
        // re-added depending on how many routes loaded.
        footerView = new TextView(getActivity());
        footerView.setText("已到底部了");
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        footerView.setTextColor(android.graphics.Color.parseColor("#bdbdbd"));
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(30)));
        ((ListView)routeListView.getRefreshableView()).addFooterView(footerView);

        // Fills the parent and reports retries back to this fragment through setCallback.
        noNetworkView = new NoNetworkRefreshView(getActivity(), null);
        noNetworkView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        noNetworkView.setCallback(this);
        return view;
    }

    /**
     * Offers at most one order-recovery prompt. A cached realtime order wins; otherwise a cached
     * pay order is offered only within the configured timeout. For example, a timeout of 30
     * minutes allows now up to updateTime plus 1,800,000 ms.
     */
    final void checkCouponPrompt() {
        final OrderResumeEntity resumeEntity = OrderResumeCache.getInstance().getRealtimeInfo();
        final OrderResumeEntity payEntity = OrderResumeCache.getInstance().getPayInfo();

        long nowTime = System.currentTimeMillis();
        // The two branches show the same text but lead to different screens: realtime order detail
        // with seat and category ids, or the payment page with order number, tickets and prices.
        if (resumeEntity != null) {
            showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！",
                    "立刻前往", "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getController().putBoolean("from_recover", true);
                            getController().putObject("key_passenger_to_add",
                                    resumeEntity.seatIds);
                            getController().putObject("special_offer_id",
                                    resumeEntity.categoryIds);
                            getController().navigateTo(NavigationController.Screen.REAL_TIME_ORDER_DETAIL, false, null);
                        }
                    });
        } else if (payEntity != null && nowTime <= (payEntity.updateTime + ConfigManager.getInstance().channelConfig.getInt("INDEX_PAGE", "WAIT_PAY_ORDER_RESUME_TIMEOUT_IN_MINUTE") * 60 * 1000)) {
            showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！",
                    "立刻前往", "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getController().putBoolean("from_recover", true);
                            getController().putString("order_id", payEntity.orderNo);
                            getController().putSerializable("passengers",
                                    (Serializable) payEntity.tickets);
                            getController().putSerializable("realtime_flight_infos",
                                    (Serializable) payEntity.prices);
                            getController().navigateTo(NavigationController.Screen.REAL_TIME_PAY, false, null);
                        }
                    });
        }

        // Both caches are cleared whether or not a prompt was shown, so each cached entry is
        // offered once at most, and an expired pay entry is simply dropped.
        OrderResumeCache.getInstance().clearRealtimeInfo();
        OrderResumeCache.getInstance().clearPayInfo();
    }

    /**
     * The dot is shown until the departure-time guide flag is set; the first tap on the time
     * selector sets it.
     */
    private void updateBadge() {
        if (!AppUtil.isTicketGuideShown(AppUtil.GuideFlag.DEPT_TIME_FILTER)) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Returns true exactly once per created view, the first time it is asked, and false on every
     * later call.
     */
    @Override
    protected final boolean usesDelayedInit() {
        if (firstShow) {
            firstShow = false;
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 启动统计
        Analytics.trackEvent("homepage", "open_homepage", null);

        // Update check and splash settings are requested on each view creation; onConfigLoaded
        // handles AppVersion and SplashInfo replies by type.
        SignedRequest<PlainRequest> updateRequest = new SignedRequest<>(new PlainRequest());
        ApiRequester<?> updateNet = new ApiRequester<>(getActivity(), this);
        updateNet.send(RequestCodes.RequestType.OTHER_CHECK_UPDATE, updateRequest, getController().getFragmentData());

        SignedRequest<SettingsRequest> splashRequest = new SignedRequest<>(new SettingsRequest());
        ApiRequester<?> splashNet = new ApiRequester<>(getActivity(), this);
        splashNet.send(RequestCodes.RequestType.OTHER_SPLASH_CONFIG, splashRequest, getController().getFragmentData());
        // Runs BaseFragment's initial data load after both requests have been sent.
        loadInitialData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logKeyValue("skip_login", "fragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logKeyValue("skip_login", "fragment onStart");
        // Registration here and removal in onStop mean the Defaults subscriber only receives
        // events while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logKeyValue("skip_login", "fragment onResume");
    }

    /**
     * Sets the departure to the configured city nearest to the fix, then refreshes the screen,
     * reports device info and asks for special-offer coupons.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        new StringBuilder("city:").append(bdLocation.getCity());
        new StringBuilder("city long:").append(bdLocation.getLongitude()).append(", lat:").append(bdLocation.getLatitude());
        // Any location type other than these three is treated as a failed fix.
        if (bdLocation.getLocType() != 61 && bdLocation.getLocType() != 161 && bdLocation.getLocType() != 66) {
            // 定位未成功时默认广州
            locationService.lastAddress = "广州";
        } else {
            // 取距离最近的城市
            double longitude = bdLocation.getLongitude();
            double latitude = bdLocation.getLatitude();
            // -1 marks that no city has been measured yet; the first city in the list always
            // becomes the initial best.
            double minDistance = -1.0;
            for (CityItem cityItem : ConfigManager.getInstance().appConfig.cities) {
                City city = cityItem.city;
                double cityLongitude = city.longitude;
                double cityLatitude = city.latitude;
                // Haversine great-circle distance: the angle between the two points, multiplied by
                // the radius constant.
                double radLatitude = LocationHelper.toRadians(latitude);
                double radCityLatitude = LocationHelper.toRadians(cityLatitude);
                double deltaLongitude = LocationHelper.toRadians(longitude) - LocationHelper.toRadians(cityLongitude);
                double sinLatitude = Math.pow(Math.sin((radLatitude - radCityLatitude) / 2.0), 2.0);
                double cosLatitude = Math.cos(radLatitude);
                double cosProduct = Math.cos(radCityLatitude) * cosLatitude;
                // Math.round of the scaled value followed by long division by 10000 keeps only the
                // whole part; for example, 1234.5678 becomes 12345678 divided by 10000, which is
                // 1234.
                double distance = Math.abs((double) (Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLongitude / 2.0), 2.0) * cosProduct
                        + sinLatitude)) * 2.0 * 6.378137E06 * 10000.0) / 10000L));
                if (minDistance < 0.0) {
                    locationService.lastAddress = city.name;
                    minDistance = distance;
                    continue;
                }
                // minDistance keeps the smallest distance seen so far; for distances 300, 120 and
                // 500 the name ends on the city at 120.
                if (distance < minDistance) {
                    locationService.lastAddress = city.name;
                } else {
                    distance = minDistance;
                }
                minDistance = distance;
            }
        }
        // lastAddress can still be null when no fix branch set it (an empty city list on the first
        // run), and then the departure stays unchanged.
        if (locationService.lastAddress != null) {
            setCity(locationService.lastAddress);
            ConfigManager.getInstance().cityName = locationService.lastAddress;
        }
        // Location is stopped after a single fix, so this runs once per start.
        locationService.stopLocation();
        refreshAll();
        // The SDK's own city name is reported when it has one; otherwise the chosen configured
        // city is reported.
        if (StringUtil.isBlank(bdLocation.getCity())) {
            reportDeviceInfo(locationService.lastAddress);
        } else {
            reportDeviceInfo(bdLocation.getCity());
        }

        // Coupon lists from this request are handled in onConfigLoaded's CouponsResponse branch.
        SignedRequest<ActivityIdRequest> request = new SignedRequest<>(new ActivityIdRequest());
        ApiRequester<?> net = new ApiRequester<>(getActivity(), this);
        net.send(RequestCodes.RequestType.I_GET_SPECIAL_OFF_COUPONS, request, getController().getFragmentData());
    }


    /**
     * Also stores the city as AppConfig.LOCATION_FALLBACK.
     */
    private void setCity(String city) {
        // The departure selector's text is what loadRouteList sends as fromLoc.
        departureSelector.setSelection(city);
        AppConfig.LOCATION_FALLBACK = city;
    }

    /**
     * Handles results dispatched by request tag: refreshed banner config, refreshed finder
     * entries, and pulled notices.
     */
    @Override
    public final void onResult(JsonObject result, RequestCodes.RequestType requestTag, Exception error, Object data) {
        switch (requestTag) {
            case CUSTOM_BANNER_UPDATE:
                ConfigManager.getInstance();
                // Banners are only replaced when the config holds a list; a null list leaves the
                // current pages in place.
                if (ConfigManager.getInstance().appConfig.homeBanners != null) {
                    setBanners(ConfigManager.getInstance().appConfig.homeBanners);
                }
                break;
            case CUSTOM_HOME_BANNER_BTN_UPDATE:
                populateFinderEntries();
                break;
            case MSG_PULL_NOTICE:
                // A reward dialog opens only for a valid result with code 0 and a non-blank type,
                // while the fragment is attached and no notice dialog is already open.
                final RewardCoupon rewardCoupon = new RewardCoupon(result);
                if (rewardCoupon.valid && rewardCoupon.code == 0 && getActivity() != null &&
                        !StringUtil.isBlank(rewardCoupon.type) && noticeDialog == null) {
                    noticeDialog = new NoticeDialog(getActivity(), rewardCoupon);
                    final String redirectUrl = rewardCoupon.redirectUrl;
                    noticeDialog.setActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a redirect link, the action opens the coupon list.
                            if (!StringUtil.isBlank(redirectUrl)) {
                                openUrl(redirectUrl);
                            } else {
                                openUrl("dwf://mine/couponlist");
                            }
                            noticeDialog.dismiss();
                            // Clearing the field lets a later notice open a new dialog.
                            noticeDialog = null;
                            Analytics.trackEvent("notice","notice", null);
                        }
                    });
                    noticeDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the link through BaseFragment, then posts Toggle(true).
     */
    @Override
    protected final void openUrl(String url) {
        super.openUrl(url);
        EventBus.getDefault().post(new Toggle(true));
    }

    /**
     * Sets banner pages; each holder reports clicks to onItemClick. Auto-turn and looping are
     * switched on only for more than one page.
     */
    private void setBanners(final List<ActionButton> allBanners) {
        banner.setPages(
                new CBViewHolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createHolder() {
                        BannerHolder holder = new BannerHolder("homepage");
                        holder.listener = HomePageFragment.this;
                        return holder;
                    }
                }, allBanners)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // For two or more pages, manual paging and looping are on and turning starts 1000ms later
        // at 3000ms per page; exactly one page stops turning and paging; an empty list changes
        // neither setting.
        if (allBanners.size() > 1) {
            banner.setManualPageable(true);
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    banner.startTurning(3000);
                }
            }, 1000);
            banner.setCanLoop(true);
        } else if (allBanners.size() == 1){
            banner.stopTurning();
            banner.setManualPageable(false);
            banner.setCanLoop(false);
        }

        // Finder entries are rebuilt on every banner change, because they share the header.
        populateFinderEntries();
    }

    /**
     * Clears and rebuilds the finder row from config; with a null list the row stays empty.
     */
    private void populateFinderEntries() {
        bannerBottomLayout.removeAllViews();
        if (ConfigManager.getInstance().appConfig.finderEntries != null) {
            // Zero-based index of each entry, captured per button and sent as the analytics
            // position.
            int x = 0;
            for (final Banner finderEntry : ConfigManager.getInstance().appConfig.finderEntries) {
                String finderEntryString = finderEntry.text;
                String finderEntryImageSrc = finderEntry.imgUrl;
                NavButton navButton = new NavButton(getActivity());
                navButton.text.setText(finderEntryString);
                ImageLoader.getInstance().displayImage(finderEntryImageSrc, navButton.icon, new NavButtonImageListener(navButton));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 for every button, so the entries split the row width equally.
                lp.weight = 1.0f;
                final String gotoUrl = finderEntry.gotoUrl;
                final int position = x;
                navButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(gotoUrl);
                        HashMap<String, String> map =new HashMap<String, String>();
                        map.put("position", String.valueOf(position));
                        Analytics.trackEvent("homepage", "finder", map);
                    }
                });
                bannerBottomLayout.addView(navButton, lp);
                x++;
            }
        }
    }

    /**
     * A single banner linking to the ticket home with no image, which setBanners shows without
     * turning or looping.
     */
    private void showDefaultBanner() {
        List<ActionButton> banners = new ArrayList<>();
        banners.add(new ActionButton("dwf://homepage/ticket",
                null));
        setBanners(banners);
    }

    /**
     * Runs after BaseFragment's handling. A cancelled request is ignored; a route-list reply
     * finishes the pull spinner and shows the filter bar whether or not it carried data.
     */
    @Override
    public final void onResponse(JsonObject result, RequestCodes.RequestType requestTag, Exception error) {
        super.onResponse(result, requestTag, error);

        if (error != null && error instanceof CancellationException) {
            // 请求已取消，不用处理
        } else {
            switch (requestTag) {
                case ROUTE_AIRLINE_LIST:
                    routeListView.onRefreshComplete();
                    citySelectArea.setVisibility(View.VISIBLE);
                    if (getController() != null) {
                        // Pairs with setLoaded in refreshAll and refreshRoutes, marking the route
                        // request as no longer in progress.
                        setUnloaded(RequestCodes.RequestType.ROUTE_AIRLINE_LIST);
                        this.onRefreshFinished();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failed route load replaces the rows with one null placeholder in NETWORK_ERROR state,
     * removes the footer and hides the filter bar.
     */
    @Override
    public final void onConfigError(RequestCodes.RequestType requestTag, String errorText) {
        super.onConfigError(requestTag, errorText);
        if (requestTag == RequestCodes.RequestType.ROUTE_AIRLINE_LIST) {
            routeAdapter.clear();
            routeAdapter.setState(StatefulArrayAdapter.ViewState.NETWORK_ERROR);
            // A null item makes getView return the adapter's state view instead of a route row.
            routeAdapter.add(null);
            if (((ListView)routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((ListView)routeListView.getRefreshableView()).removeFooterView(footerView);
            }
            routeAdapter.notifyDataSetChanged();
            routeListView.onRefreshComplete();
            citySelectArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Typed replies are ignored once the fragment is detached from its activity; otherwise each
     * reply type is handled in its own branch.
     */
    @Override
    public final void onConfigLoaded(UserResponse response) {
        if (getActivity() != null) {
            if (response instanceof AirlineListPage) {
                AirlineListPage airlinePage = (AirlineListPage) response;
                // A non-empty route list replaces routeList and shows page 1; an empty one shows a
                // placeholder or the footer depending on its page number.
                if (airlinePage.airlines.size() > 0) {
                    routeList = airlinePage.airlines;
                    // Ten routes or fewer fit on the first page, so pull-up is disabled and the
                    // end-of-list footer is shown at once.
                    if (routeList.size() <= 10) {
                        routeListView.onRefreshComplete();
                        routeListView.setMode(Mode.PULL_FROM_START);
                        if (((ListView)routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                            ((ListView)routeListView.getRefreshableView()).removeFooterView(footerView);
                        }
                        ((ListView)routeListView.getRefreshableView()).addFooterView(footerView);
                    } else {
                        // More than ten routes allow pull-up to reveal further pages; the footer
                        // waits until a slice comes back empty.
                        routeListView.setMode(Mode.BOTH);
                        if (((ListView)routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                            ((ListView)routeListView.getRefreshableView()).removeFooterView(footerView);
                        }
                    }
                    // page must be set to 1 before getPagedRoutes, which would otherwise slice
                    // from the value 0 left by a pull refresh.
                    routeAdapter.clear();
                    page = 1;
                    routeAdapter.addAll(getPagedRoutes());
                } else {
                    routeListView.onRefreshComplete();
                    routeListView.setMode(Mode.PULL_FROM_START);
                    if (((ListView)routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                        ((ListView)routeListView.getRefreshableView()).removeFooterView(footerView);
                    }
                    // An empty first page shows a LOADING placeholder row and a short toast; an
                    // empty later page just adds the footer.
                    if (airlinePage.pageInfo.pageNumber == 1) {
                        routeAdapter.clear();
                        routeAdapter.setState(StatefulArrayAdapter.ViewState.LOADING);
                        routeAdapter.add(null);
                        Toast.makeText(AppContext.appContext, "暂时没有您查询的航线信息", Toast.LENGTH_SHORT).show();
                    } else {
                        ((ListView)routeListView.getRefreshableView()).addFooterView(footerView);
                    }
                }
                routeAdapter.notifyDataSetChanged();
            } else if (response instanceof BannerList) {
                // The top banner goes first when set. If the server sends none, the top banner
                // plus a ticket-home link is shown; with no top banner the default banner is used.
                List<ActionButton> banners = ((BannerList) response).banners;
                if (banners.size() > 0) {
                    if (topBanner != null) {
                        banners.add(0, topBanner);
                    }
                    setBanners(banners);
                } else if (topBanner != null) {
                    banners.add(topBanner);
                    banners.add(new ActionButton("dwf://homepage/ticket", ""));
                    setBanners(banners);
                } else {
                    showDefaultBanner();
                }
                // The received list is saved even when the default banner was shown instead.
                ConfigManager.getInstance().saveBanners(banners, ContentRequest.PAGE_INDEX);
            } else if (response instanceof AppVersion) {
                AppVersion appVersion = (AppVersion) response;
                // Only a reply that carries a version starts the download.
                if (appVersion.version != null) {
                    AppUpdateInfo version = new AppUpdateInfo(appVersion.version);
                    UpdateDownloader.getInstance().startDownload(version);
                }
            } else if (response instanceof SplashInfo) {
                SplashInfo splash = (SplashInfo) response;
                // Splash fields are stored for the next start; a blank image URL also clears the
                // stored image path.
                AppUtil.setSplashConfig(AppUtil.SplashKey.OPEN_URI, splash.openUri);
                AppUtil.setSplashConfig(AppUtil.SplashKey.IMAGE_URL, splash.splashImg);
                if (StringUtil.isBlank(splash.splashImg)) {
                    AppUtil.setSplashConfig(AppUtil.SplashKey.IMAGE_PATH, "");
                } else if (getController() != null) {
                    final String imageUrl = splash.splashImg;
                    // The splash image is preloaded into the image cache 10 seconds later, off the
                    // startup path.
                    getController().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImage(imageUrl, (ImageLoadingListener) null);
                        }
                    }, 10000);
                }
                AppUtil.setSplashConfig(AppUtil.SplashKey.VALID_START, splash.validStart);
                AppUtil.setSplashConfig(AppUtil.SplashKey.VALID_END, splash.validEnd);
            } else if (response instanceof CouponsResponse) {
                CouponsResponse coupon = (CouponsResponse) response;
                // Only the first coupon matters, and only if it asks for a jump.
                if (coupon.coupons != null && coupon.coupons.size() > 0) {
                    Coupon coupon0 = coupon.coupons.get(0);
                    if (coupon0.needJump) {
                       orderId = coupon0.relatedOrderId;
                        showOneButtonDialog("已成功领取专属代金券！\n马上去购票",
                                "立刻前往", "我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The button fetches the related waiting-pay order
                                                // and calls onRefresh; the TripOrderDetail reply
                                                // then opens the payment page.
                                                if (!StringUtil.isBlank(orderId)) {
                                                    OrderKeyRequest request = new OrderKeyRequest();
                                                    request.orderId = orderId;
                                                    SignedRequest<OrderKeyRequest> details = new SignedRequest<>(request);
                                                    ApiRequester<?> requester = new ApiRequester<>(getActivity(), HomePageFragment.this);
                                                    requester.send(RequestCodes.RequestType.ORDER_GET_WAITING_PAY, details, getController().getFragmentData());

                                                    onRefresh();
                                                }
                                            }
                                        });
                    }
                }
            } else if (response instanceof TripOrderDetail) {
                // Uses the orderId stored when the coupon prompt was shown, plus the flights and
                // passengers from this reply.
                TripOrderDetail tod = (TripOrderDetail)  response;
                getController().putString("order_id", orderId);
                getController().putSerializable("realtime_flight_infos",
                        (Serializable) tod.flights);
                getController().putSerializable("passengers",
                        (Serializable) tod.passengers);
                getController().putString("channel", "homepage");
                getController().navigateTo(NavigationController.Screen.REAL_TIME_PAY, false, null);
            }
        }
    }

    /**
     * Returns routes (page-1)*10 up to page*10, clipped to the list end; with 25 routes, page 3
     * gives 20 to 25 and page 4 gives an empty list.
     */
    final List<FlightSummary> getPagedRoutes() {
        List<FlightSummary> pagedAirlines;
        if (routeList != null) {
            // When the start equals the size, the slice is empty rather than failing; for example,
            // 20 routes on page 3 give subList(20, 20).
            if ((page - 1) * 10 <= routeList.size()) {
                int from = (page - 1) * 10;
                int to = page * 10;
                if (routeList.size() - 1 < to) {
                    to = routeList.size();
                }
                pagedAirlines = routeList.subList(from, to);
            } else {
                pagedAirlines = new ArrayList<>();
            }
        } else {
            pagedAirlines = new ArrayList<>();
        }
        return pagedAirlines;
    }

    /**
     * Full reload: scrolls to the top, empties the adapter, requests banners and routes, and
     * checks for an order-recovery prompt.
     */
    private void refreshAll() {
        ((ListView)routeListView.getRefreshableView()).setSelection(0);
        routeListView.onRefreshComplete();
        routeAdapter.clear();
        loadBanners();
        loadRouteList();

        checkCouponPrompt();

        // setLoaded marks the route request as in progress until onResponse calls setUnloaded.
        if (getController() != null) {
            setLoaded(RequestCodes.RequestType.ROUTE_AIRLINE_LIST);
            this.onRefresh();
        }
    }

    /**
     * Routes-only reload after a filter change; unlike refreshAll it keeps the current rows until
     * the reply replaces them.
     */
    private void refreshRoutes() {
        ((ListView)routeListView.getRefreshableView()).setSelection(0);
        routeListView.onRefreshComplete();
        loadRouteList();

        if (getController() != null) {
            setLoaded(RequestCodes.RequestType.ROUTE_AIRLINE_LIST);
            this.onRefresh();
        }
    }

    /**
     * Needs a non-null controller, because the request is sent with its fragment data.
     */
    final void loadBanners() {
        ContentRequest request = new ContentRequest(ContentRequest.PAGE_INDEX);

        SignedRequest<ContentRequest> pullBanners = new SignedRequest<>(request);
        ApiRequester<?> fetchBanners = new ApiRequester<>(AppContext.appContext, this);
        fetchBanners.send(RequestCodes.RequestType.OTHER_GET_BANNER, pullBanners, getController().getFragmentData());
    }

    /**
     * Builds the search from the selector texts and the month filter; an unlimited or null month
     * sends an empty period.
     */
    final void loadRouteList() {
        final String searchPeriod;
        if (travelMonth != null && !travelMonth.isUnlimited()) {
            searchPeriod = travelMonth.toIsoString();
        } else {
            searchPeriod = "";
        }

        FlightSearchRequest flightSearch = new FlightSearchRequest();
        flightSearch.fromLoc = departureSelector.getSelection();
        flightSearch.toLoc = destinationSelector.getSelection();
        flightSearch.departTime = searchPeriod;
        // A page size of 10000 asks for all routes in one reply; the ten-per-page paging happens
        // locally in getPagedRoutes.
        flightSearch.page.pageSize = 10000;
        SignedRequest<FlightSearchRequest> searchRequest = new SignedRequest<>(flightSearch);
        ApiRequester<?> airlineSearch = new ApiRequester<>(AppContext.appContext, this);
        airlineSearch.send(RequestCodes.RequestType.ROUTE_AIRLINE_LIST, searchRequest, getController().getFragmentData());
    }

    /**
     * BACKGROUND mode runs this off the main thread when the event is posted from it; it reports
     * the last chosen city again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushDeviceInfo(Defaults event) {
        reportDeviceInfo(locationService.lastAddress);
    }

    /**
     * Queues a device report with city, uid (only when logged in), app name and device id; any
     * exception is printed and the report is skipped.
     */
    private void reportDeviceInfo(String city) {
        try {
            DeviceInfoRequest request = new DeviceInfoRequest();
            request.city = city;
            if (AccountManager.getInstance().isLoggedIn()) {
                request.uid = AccountManager.getInstance().user.uid;
            }

            if ("release".equalsIgnoreCase("release")) {
                request.appName = "DWF";
            } else if ("shuangfeiRelease".equalsIgnoreCase("release")) {
                request.appName = "SF";
            }

            // The device id is the Android secure ANDROID_ID with an android_ prefix; it needs an
            // attached activity to reach its content resolver.
            request.deviceId = "android_" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            KeyedEntity pullBanners = new KeyedEntity<>(
                    RequestCodes.RequestType.OTHER_DEVICE_INFO, request,
                    ListenerRegistry.ListenerType.HOMEPAGE_ROUTINE);
            BackgroundTaskManager.getInstance().enqueue(pullBanners);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Dialog picks. result.viewId carries the id of the selector that opened the dialog. For cities
     * only the first entry is used; when its selected flag is set, the nation replaces the city
     * name. An empty pick changes nothing and loads nothing.
     */
    @Override
    public final void onResult(DateRangeEvent result) {
        if (result != null) {
            switch (result.viewId) {
                case R.id.select_departure:
                    if (((List) result.value).size() > 0) {
                        if (((City) ((List) result.value).get(0)).selected) {
                            departureSelector.setSelection(((City) ((List) result.value).get(0)).nation);
                        } else {
                            departureSelector.setSelection(((City) ((List) result.value).get(0)).name);
                        }
                    } else {
                        return;
                    }
                    refreshRoutes();
                    break;
                case R.id.select_destination:
                    if (((List) result.value).size() > 0) {
                        if (((City) ((List) result.value).get(0)).selected) {
                            destinationSelector.setSelection(((City) ((List) result.value).get(0)).nation);
                        } else {
                            destinationSelector.setSelection(((City) ((List) result.value).get(0)).name);
                        }
                    } else {
                        return;
                    }
                    refreshRoutes();
                    break;
                case R.id.select_dept_time:
                    // A limited month shows as a two-digit label, so month 3 becomes 03月;
                    // unlimited shows 不限.
                    if (!((YearMonth) result.value).isUnlimited()) {
                        deptTimeSelector.setSelection(String.format("%02d月", Integer.valueOf(((YearMonth) result.value).month)));
                    } else {
                        deptTimeSelector.setSelection("不限");
                    }
                    // Stored before refreshRoutes, so the new search and later route clicks use
                    // the new month.
                    travelMonth = (YearMonth) result.value;
                    refreshRoutes();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected final String getPageName() {
        return "HomePageFragment";
    }

    @Override
    protected final String getPageId() {
        return "homepage";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration and location start made in onCreateView.
        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.HOMEPAGE_ROUTINE, this);
        locationService.stopLocation();
    }

    /**
     * Banner taps reported by BannerHolder open their link like any other URL.
     */
    @Override
    public final void onItemClick(String linkUrl) {
        openUrl(linkUrl);
    }



    /**
     * Row views cached as a view tag so recycled rows skip findViewById.
     */
    static final class RouteViewHolder {
        public TextView cityArea;
        public TextView price;
        public ShadowImageView bgImage;
        public FlowLayout tagLayout;
        public TextView worth;
        public ImageView airlineTag;
    }

    /**
     * Route rows; a null item is drawn by StatefulArrayAdapter as its state view, for loading or
     * network error.
     */
    public final class RouteListAdapter extends StatefulArrayAdapter<FlightSummary> {

        /**
         * Passes the empty-result layout and the retry listener to StatefulArrayAdapter.
         */
        public RouteListAdapter(Context context, NoNetworkRefreshView.RefreshListener listener) {
            super(context, R.layout.empty_view_search_result, listener);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final View v;

            // Placeholder rows use the container view and take no holder.
            if (getItem(position) == null) {
                v = getContainerView();
            } else {
                RouteViewHolder holder;
                // A recycled view is reused only when it carries a holder tag; an untagged view,
                // such as the state view, is replaced by a fresh inflate.
                if (convertView != null && convertView.getTag() != null) {
                    v = convertView;
                    holder = (RouteViewHolder) v.getTag();
                } else {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_routine_list, null);

                    holder = new RouteViewHolder();
                    holder.bgImage = (ShadowImageView) v.findViewById(R.id.bg_iv);
                    holder.bgImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    holder.cityArea = (TextView) v.findViewById(R.id.city_area);
                    holder.price = (TextView) v.findViewById(R.id.price);
                    holder.tagLayout = (FlowLayout) v.findViewById(R.id.flow_layout);
                    holder.worth = (TextView) v.findViewById(R.id.worth);
                    holder.airlineTag = (ImageView) v.findViewById(R.id.airline_tag_one);
                    v.setTag(holder);
                }

                final FlightSummary airline = getItem(position);
                // 背景图
                String url = airline.pictures.size() > 0 ? airline.pictures.get(0) : "";

                // 价格
                TextView price = holder.price;
                // Three lines: the trip type, then the price in large 26dp text after a yen sign,
                // then the return price struck through.
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                if (airline.roundTrip) {
                    spanBuilder.append("往返含税");
                } else {
                    spanBuilder.append("单程含税");
                }
                spanBuilder.append("\n").append("  ￥");
                SpannableString largeSpan = new SpannableString(String.format("%s", airline.price));
                largeSpan.setSpan(new AbsoluteSizeSpan(26, true), 0, largeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.append(largeSpan);
                spanBuilder.append("\n");
                SpannableString deletedSpan = new SpannableString("￥" + airline.returnPrice);
                deletedSpan.setSpan(new StrikethroughSpan(), 0, deletedSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.append(deletedSpan);
                price.setText(spanBuilder);

                // 城市区
                TextView cityArea = holder.cityArea;
                SpannableStringBuilder spanHelper = new SpannableStringBuilder();
                String cityName = airline.toLoc;
                // A destination whose fourth character is "(" is cut to three characters plus
                // "...", so ABC(XYZ) becomes ABC...; shorter names are left whole.
                if (cityName.length() > 3) {
                    if ("(".equalsIgnoreCase(cityName.substring(3, 4))) {
                        cityName = cityName.substring(0, 3) + "...";
                    }
                }
                SpannableString largeName = new SpannableString(cityName);
                largeName.setSpan(new AbsoluteSizeSpan(20, true), 0, largeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                largeName.setSpan(new StyleSpan(Typeface.BOLD), 0, largeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanHelper.append(largeName);
                spanHelper.append(" ");

                // The single letter is only a carrier for an ImageSpan that draws the plane icon
                // at 16 by 12dp, between the destination and the departure.
                SpannableString iconImage = new SpannableString("i");
                Drawable icon = getActivity().getResources().getDrawable(R.drawable.home_plane);
                icon.setBounds(0, 0, ViewUtil.dpToPx(16), ViewUtil.dpToPx(12));
                ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                iconImage.setSpan(imageSpan, 0, iconImage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanHelper.append(iconImage);
                spanHelper.append(" ");

                SpannableString area = new SpannableString(airline.fromLoc + "出发");
                spanHelper.append(area);

                cityArea.setText(spanHelper);

                // 设置图片
                holder.bgImage.setImageDrawable(null);
                // The image is cleared just before, so a recycled row does not show the previous
                // route's picture while this one loads; a route without pictures loads an empty
                // URL.
                ImageLoader.getInstance().displayImage(url, holder.bgImage, BitmapUtil.buildBannerOptions());


                // Tags are rebuilt on every bind, because recycled rows still hold the previous
                // route's tags.
                holder.tagLayout.removeAllViews();
                for (String tag : airline.tags) {
                    TextView browseCountText = new TextView(getActivity());
                    browseCountText.setText(tag);
                    browseCountText.setTextColor(android.graphics.Color.parseColor("#ffffff"));
                    browseCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                    browseCountText.setBackgroundResource(R.drawable.tag_bg);
                    browseCountText.setPadding(ViewUtil.dpToPx(5), 0,
                            ViewUtil.dpToPx(5), 0);
                    holder.tagLayout.addView(browseCountText);
                }

                // The right margin grows with the price string length so the worth label and
                // airline tag clear the price: 4 characters give 88dp, 5 give 101dp, 6 give 113dp,
                // and anything else 77dp.
                int worthMarginDp = 77;
                switch (airline.price == null ? 0 : airline.price.length()) {
                    case 4:
                        worthMarginDp = 77 + 11;
                        break;
                    case 5:
                        worthMarginDp = 77 + 24;
                        break;
                    case 6:
                        worthMarginDp = 77 + 36;
                        break;
                    default:
                        break;
                }


                // The worth label and the airline tag each show only when their field is
                // non-blank, and they share the same right margin.
                if (!StringUtil.isBlank(airline.worth)) {
                    holder.worth.setText(airline.worth);
                    holder.worth.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.worth.getLayoutParams();
                    layoutParams.rightMargin = ViewUtil.dpToPx(worthMarginDp);
                } else {
                    holder.worth.setVisibility(View.GONE);
                }

                if (!StringUtil.isBlank(airline.recommendIcon)) {
                    holder.airlineTag.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(airline.recommendIcon, holder.airlineTag, BitmapUtil.buildBannerOptions());
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.airlineTag.getLayoutParams();
                    layoutParams.rightMargin = ViewUtil.dpToPx(worthMarginDp);
                } else {
                    holder.airlineTag.setVisibility(View.GONE);
                }

                final String toLocValue = airline.toLoc;
                // A tap logs the destination and opens the city page for this route, passing the
                // month filter or an empty value when unlimited; any exception is printed and the
                // tap ignored.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("toLoc", toLocValue);
                            Analytics.trackEvent("homepage", "airline", map);
                            openUrl("dwf://homepage/city_page?airlineId=" + airline.airlineId + "&channel=homepage&travelMonth=" +
                                    (travelMonth.isUnlimited() ? "" : travelMonth.toIsoString()));
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return v;
        }
    }

    /**
     * Retry from the error view runs a full refreshAll.
     */
    @Override
    public final void onRetry() {
        refreshAll();
    }
}
