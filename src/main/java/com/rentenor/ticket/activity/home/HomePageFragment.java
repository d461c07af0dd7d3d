/*
 * Drives a home screen built from a pull-to-refresh list of routes, a banner header with
 * quick-entry buttons, and three selectors for departure, destination and departure month. At
 * startup it either waits for a location fix or uses the cached city name, then refreshAll asks
 * for banners and routes and checks for resumable coupon orders. Network results come back through
 * onConfigResult, onResponse2 and onConfigError, and dispatcher results come back through onEvent.
 * The whole route list is fetched at once and paged locally ten at a time, with routes and
 * pageIndex shared between the refresh callbacks and the adapter. EventBus registration is paired
 * with onStart/onStop, and EventDispatcher registration with onCreateView/onDestroyView.
 */
package com.rentenor.ticket.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DepartureSelectDialog;
import com.rentenor.ticket.activity.dialog.DestinationSelectDialog;
import com.rentenor.ticket.activity.dialog.DeptTimeSelectDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.widget.BannerViewHolder;
import com.rentenor.ticket.activity.widget.CustomConvenientBanner;
import com.rentenor.ticket.activity.widget.HomeFilterSelector;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.QuickEntryImageListener;
import com.rentenor.ticket.activity.widget.QuickEntryView;
import com.rentenor.ticket.activity.widget.ShadowImageView;
import com.rentenor.ticket.cache.OrderResumeCache;
import com.rentenor.ticket.cache.OrderResumeEntity;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.DimenUtil;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.dispatch.LocationHelper;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ActivityIdRequest;
import com.rentenor.ticket.entity.request.message.TypeRequest;
import com.rentenor.ticket.entity.request.misc.PlainRequest;
import com.rentenor.ticket.entity.request.misc.ContentRequest;
import com.rentenor.ticket.entity.request.misc.DeviceInfoRequest;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.search.ModifyOrderRequest;
import com.rentenor.ticket.entity.request.flight.FlightRouteRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Coupon;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.entity.config.BannerInfo;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.booking.detail.CouponOrder;
import com.rentenor.ticket.entity.home.BannerList;
import com.rentenor.ticket.entity.home.SplashScreen;
import com.rentenor.ticket.entity.home.VersionInfo;
import com.rentenor.ticket.entity.notice.RewardCoupon;
import com.rentenor.ticket.entity.order.RealTimeFlightResponse;
import com.rentenor.ticket.entity.flight.result.AirlineInfo;
import com.rentenor.ticket.entity.flight.result.AirlineListResult;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonth;
import com.rentenor.ticket.model.Constants;
import com.rentenor.ticket.model.event.VisibilityEvent;
import com.rentenor.ticket.push.PushHelper;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liangfeizc.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing these listener interfaces lets location fixes, selector dialog results, retry taps,
 * banner clicks and background request results all call back into this one fragment instead of
 * separate listener objects.
 */
public class HomePageFragment extends BaseFragment implements BDLocationListener,
        DialogCallback,
        NoNetworkRefreshView.RefreshListener,
        BannerViewHolder.OnBannerClickListener,
        EventListener {
    LinearLayout citySelectArea;
    LinearLayout bannerBottomLayout;
    LinearLayout headerLayout;
    LinearLayout cityTitleLayout;

    private LocationHelper locationHelper;

    private HomeFilterSelector departureSelector;
    private HomeFilterSelector destinationSelector;
    private HomeFilterSelector deptTimeSelector;

    private DepartureSelectDialog departureDialog;
    private DestinationSelectDialog destinationDialog;
    private DeptTimeSelectDialog deptTimeDialog;

    public RouteAdapter routeAdapter;
    private NoticeDialog noticeDialog;

    public PullToRefreshListView routeListView;
    private CustomConvenientBanner banner;

    /**
     * One-based number of the last page of routes added to the adapter. onConfigResult sets it to
     * 1, each load-more increments it, and a pull from the start resets it to 0 until new results
     * arrive.
     */
    int pageIndex;

    /**
     * Month filter sent with route requests and appended to route links. requestRoutes and the
     * item click send an empty month whenever it reports isUnlimited.
     */
    private YearMonth deptMonth;

    /**
     * Both rectangles are reused on every scroll callback and refilled by getLocalVisibleRect, so
     * no objects are allocated while the list scrolls.
     */
    Rect headerRect;
    Rect topBarRect;

    /**
     * When non-null, onConfigResult puts this banner first, ahead of the banners returned by the
     * server.
     */
    private Banner headerBanner;
    /**
     * Set in onCreateView and consumed by shouldCheckPending, so pending checks run only once per
     * created view.
     */
    private boolean firstLoad;
    /**
     * Links the coupon dialog to the later payment screen: it is set from the first valid coupon,
     * sent with the waiting-pay request, and read again when the RealTimeFlightResponse arrives.
     */
    private String orderId;
    TextView bottomHint;
    private NoNetworkRefreshView noNetworkView;

    /**
     * Mirrors the bar color that the scroll listener last chose: opaque white while the city bar
     * is pinned, fully transparent while it floats over the header.
     */
    public int titleColor = 0;

    /**
     * Full route list from the last non-empty result. getPagedRoutes slices it into pages of ten
     * for the adapter.
     */
    private List<AirlineInfo> routes;

    private com.readystatesoftware.viewbadger.BadgeView badgeView;

    public HomePageFragment() {
    }

    public HomePageFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.logMessage("skip_login", "HomePageFragment->start");
        View view = inflater.inflate(R.layout.fragment_homepage_2nd,
                container, false);
        LogHelper.logMessage("skip_login", "HomePageFragment->step 1");
        // Resetting this on every view creation means shouldCheckPending returns true exactly once
        // for each new view.
        firstLoad = true;

        // 处理location
        locationHelper = new LocationHelper(ApplicationHolder.appContext, this);

        LogHelper.logMessage("skip_login", "HomePageFragment->step 2");

        deptMonth = new YearMonth();

        deptTimeSelector = (HomeFilterSelector) view.findViewById(R.id.select_dept_time);
        departureSelector = (HomeFilterSelector) view.findViewById(R.id.select_departure);
        destinationSelector = (HomeFilterSelector) view.findViewById(R.id.select_destination);

        // Fake title area for "city" text layout
        cityTitleLayout = (LinearLayout) view.findViewById(R.id.city_select_area_title);

        citySelectArea = (LinearLayout) view.findViewById(R.id.city_select_area);
        // parent是RelativeLayout
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) citySelectArea.getLayoutParams();
        // The offset is in dp and is converted to pixels before the status bar height is added.
        // For example, a 72 px status bar at density 3 gives a top margin of 72 + 292 × 3 = 948
        // px.
        int highLevelOffset = 228 + 64;
        rllp.topMargin = DisplayUtil.getStatusBarHeight() + DisplayUtil.dipToPx(highLevelOffset);

        // The month dialog is created on the first tap and reused after that. Each tap toggles it,
        // and when it opens it gets a blurred copy of the current screen as its background.
        deptTimeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect localRect = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(localRect);

                // resetAndLayout runs only once, when the dialog is created, so later taps keep
                // the dialog's previous state.
                if (deptTimeDialog == null) {
                    deptTimeDialog = new DeptTimeSelectDialog(getActivity(),
                            HomePageFragment.this,
                            R.id.select_dept_time);
                    deptTimeDialog.resetAndLayout();
                }

                // A second tap while the dialog is showing closes it and drops the view's drawing
                // cache, so the next opening blurs a new snapshot.
                if (deptTimeDialog.isShowing()) {
                    deptTimeDialog.dismiss();
                    HomePageFragment.this.getView().destroyDrawingCache();
                } else {
                    // Blurring runs only on KitKat and later. If getDrawingCache returns null, the
                    // dialog falls back to a transparent background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Bitmap drawingCache = HomePageFragment.this.getView().getDrawingCache();
                        if (drawingCache != null) {
                            Bitmap overlay = scaleBitmap(drawingCache);
                            overlay = blurBitmap(overlay);
                            deptTimeDialog.setBackground(new BitmapDrawable(overlay));
                        } else {
                            deptTimeDialog.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }
                    } else {
                        deptTimeDialog.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }

                    deptTimeDialog.show();

                    Analytics.trackEvent("homepage", "out_time", null);
                }
                // The first tap ever marks the month guide as seen and calls updateBadge, which
                // hides the red dot. Later taps skip this branch.
                if(!AppUtil.isTicketGuideShown(AppUtil.StatusBarLevel.DEPT_TIME_GUIDE)) {
                    AppUtil.markTicketGuideShown(AppUtil.StatusBarLevel.DEPT_TIME_GUIDE);
                    updateBadge();
                }
            }
        });

        // Same lazy create-then-toggle pattern as the month selector, but no background is set on
        // this dialog.
        departureSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect localRect = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(localRect);

                if (departureDialog == null) {
                    departureDialog = new DepartureSelectDialog(getActivity(),
                            HomePageFragment.this
                    );
                    departureDialog.resetAndLayout();
                }

                if (departureDialog.isShowing()) {
                    departureDialog.dismiss();
                } else {
                    departureDialog.show();
                }
            }
        });

        destinationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect localRect = new Rect();
                HomePageFragment.this.getView().getWindowVisibleDisplayFrame(localRect);

                if (destinationDialog == null) {
                    destinationDialog = new DestinationSelectDialog(getActivity(),
                            HomePageFragment.this
                    );
                    destinationDialog.resetAndLayout();
                }

                // Called on every tap, before the show/dismiss toggle, so the destination dialog
                // always gets the departure value currently selected.
                destinationDialog.selectCity(departureSelector.getSelection());

                if (destinationDialog.isShowing()) {
                    destinationDialog.dismiss();
                } else {
                    destinationDialog.show();
                }
            }
        });

        LogHelper.logMessage("skip_login", "HomePageFragment->step 3");

        List<Banner> banners = ConfigManager.getInstance().configStore.bannerList;
        headerLayout = (LinearLayout) inflater.inflate(R.layout.header_new_homepage, null);
        headerRect = new Rect();
        topBarRect = new Rect();

        // Add banner to layout
        banner = (CustomConvenientBanner) headerLayout.findViewById(R.id.banner);
        banner.setPageIndicatorMarginBottom(DisplayUtil.dipToPx(54));

        bannerBottomLayout = (LinearLayout) headerLayout.findViewById(R.id.banner_bottom_layout);

        routeListView = (PullToRefreshListView) view.findViewById(R.id.ptr_route_listView);
        // Drives the city selector bar, which sits outside the list. While the banner header is
        // visible the bar moves with it. Once the header has scrolled far enough, the bar is
        // pinned just under the status bar and the page title layout appears.
        routeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastTopState;
            // Starts as the white mode, so a first transparent state always reports the change.
            private int lastBarMode = -2; // -2表示白底,-1表示透明底

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops, a visible VisibilityEvent is posted, the same signal sent
                // when a pull resets.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(true));
                }
            }

            @Override
            public void onScroll(AbsListView absListView,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Bar handling runs only while the controller's start state is the home page.
                // Otherwise the bar is left where it is.
                if (getController() == null || getController().getStartState() != NavigationController.PageType.HOMEPAGE) {
                    return;
                }

                // getLocalVisibleRect fills each rectangle with the part of that view now on
                // screen, in the view's own coordinates, so the height of headerRect shrinks as
                // the header scrolls away.
                headerLayout.getLocalVisibleRect(headerRect); //Returns true if the region displayed of the specified view is not empty.
                citySelectArea.getLocalVisibleRect(topBarRect);

                // The visible header height minus the status bar. For example, with 400 px of
                // header visible and a 50 px status bar the limit is 350 px. A topBarRect bottom
                // of 360 pins the bar, and a bottom of 300 lets it float.
                int topBarLimitHeightPx = headerRect.bottom - headerRect.top - DisplayUtil.getStatusBarHeight();

                new StringBuilder("mHeaderLayoutRect:").append(headerRect.toString());
                new StringBuilder("mTopBarRect:").append(topBarRect.toString());
                new StringBuilder("mFilterLayout.getY(): ").append(bannerBottomLayout.getY());
                new StringBuilder("refreshable view header get Y :").append(routeListView.getScrollY());

                if(getActivity() != null) {
                    // When the header rectangle starts at 0 and the first visible item is past the
                    // header, the bar is pinned without touching lastBarMode or titleColor.
                    if(headerRect.top == 0 && firstVisibleItem > 0) {
                        cityTitleLayout.setVisibility(View.VISIBLE);
                        citySelectArea.setY(DisplayUtil.getStatusBarHeight());
                    }
                    else if (topBarLimitHeightPx < topBarRect.bottom) {
                        citySelectArea.setY(DisplayUtil.getStatusBarHeight());
                        cityTitleLayout.setVisibility(View.VISIBLE);
                        // checkPermissionIfCurrent is called only when the mode changes, not on
                        // every scroll frame. titleColor is still updated on every frame.
                        if (lastBarMode != -2) {
                            lastBarMode = -2;
                            getController().checkPermissionIfCurrent(android.graphics.Color.parseColor("#ffffff"), BaseFlow.Destination.START_HOMEPAGE);
                        }
                        titleColor = android.graphics.Color.parseColor("#ffffff");
                    } else {
                        // Floating position: limit − 86 dp + status bar − list scrollY. With a 350
                        // px limit, a 50 px status bar, density 3 and no scroll, that is 350 − 258
                        // + 50 = 142 px.
                        citySelectArea.setY(topBarLimitHeightPx - DisplayUtil.dipToPx(86) + DisplayUtil.getStatusBarHeight()
                                - routeListView.getScrollY());

                        cityTitleLayout.setVisibility(View.INVISIBLE);
                        if (lastBarMode != -1) {
                            lastBarMode = -1;
                            getController().checkPermissionIfCurrent(android.graphics.Color.parseColor("#00ffffff"), BaseFlow.Destination.START_HOMEPAGE);
                        }
                        titleColor = android.graphics.Color.parseColor("#00ffffff");
                    }
                    new StringBuilder("mCitySelectArea.getY:").append(citySelectArea.getY());
                }
            }
        });
        ((ListView) routeListView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // a() asks again for banners, routes and coupons; the adapter was already emptied by the
        // pull event listener. b() adds the next page of ten from the routes already loaded, with
        // no network call.
        routeListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void a() {
                requestBanner();
                requestRoutes();
                checkCoupons();
            }

            @Override
            public void b() {
                // After 500 ms the next page is appended. When no routes are left, load-more is
                // switched off and the end-of-list hint is added as a footer.
                routeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        List<AirlineInfo> pagedRoutes = getPagedRoutes();
                        if (pagedRoutes.size() > 0) {
                            routeAdapter.addAll(pagedRoutes);
                        } else {
                            routeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                            // The hint is removed first whenever any footer exists, so it is not
                            // added to the list twice.
                            if (((ListView) routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                                ((ListView) routeListView.getRefreshableView()).removeFooterView(bottomHint);
                            }
                            ((ListView) routeListView.getRefreshableView()).addFooterView(bottomHint);
                        }
                    }
                }, 500);
                // onRefreshComplete is scheduled at 300 ms, so it runs before the 500 ms page
                // append above.
                routeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        routeListView.onRefreshComplete();
                    }
                }, 300);
            }
        });

        routeListView.setOnPullEventListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void a(com.handmark.pulltorefresh.library.PullToRefreshBase.State state, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
                // Pulling from the start resets paging and empties the list as soon as
                // the refresh starts. During a pull from either end, a hidden
                // VisibilityEvent is posted, and a visible one on reset.
                if (direction == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.REFRESHING) {
                        pageIndex = 0;
                        Analytics.trackEvent("homepage",
                                "refresh",
                                null
                        );
                        // Load-more stays off until onConfigResult sees more than ten routes and
                        // switches the mode to BOTH.
                        routeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                        routeAdapter.clear();
                    } else if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.RESET) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(true));
                    } else if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.PULL_TO_REFRESH) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(false));
                    }
                } else if (direction == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
                    if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.RESET) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(true));
                    } else if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.PULL_TO_REFRESH) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(false));
                    }

                    // The load-more analytics event fires when the pull passes the release
                    // threshold, not when a page is actually added.
                    if (state == com.handmark.pulltorefresh.library.PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                        Analytics.trackEvent("homepage",
                                "load_more",
                                null
                        );
                    }
                }
            }
        });

        // The fragment is passed as the refresh callback, so a retry from the adapter's empty view
        // reaches onRetry.
        routeAdapter = new RouteAdapter(getActivity(), HomePageFragment.this);
        routeListView.setAdapter(routeAdapter);
        ((ListView) routeListView.getRefreshableView()).setDivider(null);

        // A view added as a ListView header needs AbsListView layout parameters. Its width matches
        // the list and its height wraps the banner and quick entries.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        ((ListView) routeListView.getRefreshableView()).addHeaderView(headerLayout);

        LogHelper.logMessage("skip_login", "HomePageFragment->step 4");

        // An empty or missing cache still shows one default banner, so the header is never left
        // without pages.
        if (banners == null || banners.size() <= 0) {
            showDefaultBanner();
        } else {
            showBanners(banners);
        }

        // Registered before the delayed notice request is queued, so its result reaches onEvent.
        // onDestroyView removes the registration.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.HOMEPAGE_ROUTINE, this);

        // Six seconds after the view is created, a notice pull is queued on the background manager
        // under the home-routine event type. Its result comes back in onEvent under
        // MSG_PULL_NOTICE.
        getController().handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                TypeRequest request = new TypeRequest();
                KeyedItem keyedItem = new KeyedItem<TypeRequest>(ApiConstants.RequestType.MSG_PULL_NOTICE,
                        request, EventDispatcher.EventType.HOMEPAGE_ROUTINE);
                BackgroundRequestManager.getInstance().enqueue(keyedItem);
            }

        }, 6000);

        LogHelper.logMessage("skip_login", "HomePageFragment->step 5");
        // With no cached city, location starts and a loading message is shown, and
        // onReceiveLocation later calls refreshAll. With a cached city, the selector is filled and
        // everything is refreshed at once.
        if (StringUtil.isBlank(ConfigManager.getInstance().cityName)) {
            locationHelper.client.start();
            getController().showLoading("定位中...");
        } else {
            setCity(ConfigManager.getInstance().cityName);

            refreshAll();
        }

        LogHelper.logMessage("skip_login", "HomePageFragment->step 6");

        //圆点
        badgeView = new com.readystatesoftware.viewbadger.BadgeView(getActivity(), view.findViewById(R.id.arr_city_prefix));

        // An arc from 0 to 360 degrees draws a full circle, which on the 6 × 6 dp badge becomes a
        // round dot.
        ShapeDrawable bgDrawable = new ShapeDrawable(new ArcShape(0, 360 ));
        bgDrawable.getPaint().setColor(android.graphics.Color.parseColor("#fd7688"));
        badgeView.setBackgroundDrawable(bgDrawable);
        badgeView.setWidth(DisplayUtil.dipToPx(6));
        badgeView.setHeight(DisplayUtil.dipToPx(6));

        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(DisplayUtil.dipToPx(0), DisplayUtil.dipToPx(0));

        LogHelper.logMessage("skip_login", "HomePageFragment->step 7");

        // Must run after badgeView is created, since updateBadge calls show or hide on it.
        updateBadge();
        // Starting with an empty list means getPagedRoutes returns an empty page until a route
        // result arrives.
        routes = new ArrayList<>();

        LogHelper.logMessage("skip_login", "HomePageFragment->end");

        // Pull_from_end footer
        bottomHint = new TextView(getActivity());
        bottomHint.setText("已到底部了");
        bottomHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        bottomHint.setTextColor(android.graphics.Color.parseColor("#bdbdbd"));
        bottomHint.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams llp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPx(30));
        bottomHint.setLayoutParams(llp);
        ((ListView) routeListView.getRefreshableView()).addFooterView(bottomHint);

        noNetworkView = new NoNetworkRefreshView(getActivity(), null);
        AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        noNetworkView.setLayoutParams(absParams);
        noNetworkView.setCallback(this);

        return view;
    }

    /**
     * At most one resume prompt is shown. A cached real-time order wins over a cached pay order,
     * and the pay order is offered only within the configured number of minutes. Both caches are
     * cleared afterwards in every case, so each cached entry can prompt only once.
     */
    final void checkCoupons() {
        final OrderResumeEntity realtimeInfo = OrderResumeCache.getInstance().getRealtimeInfo();
        final OrderResumeEntity payInfo = OrderResumeCache.getInstance().getPayInfo();

        long systemTime = System.currentTimeMillis();

        // render dialog
        if (realtimeInfo != null) {
            showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！",
                    "立刻前往",
                    "我知道了",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passengers and seat ids from the cached entry are put on the
                            // controller before opening the real-time order detail screen.
                            getController().putBooleanArgument("from_recover", true);
                            getController().putIntegerListArgument("key_passenger_to_add", realtimeInfo.passengerIds);
                            getController().putIntegerListArgument("special_offer_id", realtimeInfo.seatIds);
                            getController().openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
                        }
                    }
            );
        } else if (payInfo != null) {
            // 检查时间
            int resumeTimeoutMinute = ConfigManager.getInstance().cityConfig.getInt(
                    "INDEX_PAGE",
                    "WAIT_PAY_ORDER_RESUME_TIMEOUT_IN_MINUTE"
            );

            // The product is computed in int, so it stays exact only up to 35791 minutes. For
            // example, a 30-minute timeout lets the prompt show until timestamp + 1,800,000 ms.
            if (systemTime <= payInfo.timestamp + resumeTimeoutMinute * 60 * 1000) {
                showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！",
                        "立刻前往",
                        "我知道了",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getController().putBooleanArgument("from_recover", true);
                                getController().putStringArgument("order_id", payInfo.orderNumber);
                                getController().putSerializableArgument("passengers", (Serializable) payInfo.tickets);
                                getController().putSerializableArgument("realtime_flight_infos", (Serializable) payInfo.products);
                                getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
                            }
                        }
                );
            }
        }

        // Clearing happens whether or not a dialog was shown, including when the pay entry had
        // already expired.
        OrderResumeCache.getInstance().clearRealtimeInfo();
        OrderResumeCache.getInstance().clearPayInfo();
    }

    /**
     * The dot is shown only while the month guide is unmarked. The first tap on the month selector
     * marks it.
     */
    private void updateBadge() {
        if(!AppUtil.isTicketGuideShown(AppUtil.StatusBarLevel.DEPT_TIME_GUIDE)) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Returns true on the first call after onCreateView and false after that, because the call
     * itself clears firstLoad.
     */
    @Override
    public final boolean shouldCheckPending() {
        if (firstLoad) {
            firstLoad = false;
            return true;
        }

        return false;
    }

    /**
     * Every new view fires the check-update and splash-config requests. Their results arrive in
     * onConfigResult as VersionInfo and SplashScreen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackEvent("homepage", "open_homepage", null);

        PlainRequest checkUpdateRequest = new PlainRequest();
        RequestEnvelope<PlainRequest> env = new RequestEnvelope<>(checkUpdateRequest);
        NetworkRequest request = new NetworkRequest<>(getActivity(), HomePageFragment.this);
        request.send(ApiConstants.RequestType.OTHER_CHECK_UPDATE, env, getController().getPageData());

        EmptyRequest splashRequest = new EmptyRequest();
        RequestEnvelope<EmptyRequest> splashEnv = new RequestEnvelope<>(splashRequest);
        NetworkRequest splashNet = new NetworkRequest<>(getActivity(), HomePageFragment.this);
        splashNet.send(ApiConstants.RequestType.OTHER_SPLASH_CONFIG, splashEnv, getController().getPageData());

        showPendingDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.logMessage("skip_login", "fragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();

        LogHelper.logMessage("skip_login", "fragment onStart");
        // Registration lasts only from onStart to onStop, so onPushDeviceInfo receives events only
        // while the fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logMessage("skip_login", "fragment onResume");
    }

    /**
     * Handles a location fix. It stores the city, stops the location client, refreshes everything,
     * uploads device info, and then requests the special-offer coupons.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Receive Location
        locationHelper.onLocation(location);
        // The location's city and province are stored on these ApplicationHolder fields before the
        // push tags are updated.
        ApplicationHolder.deviceName = location.getCity();
        ApplicationHolder.userAgent = location.getProvince();
        PushHelper.updateTags();

        // The selector and the cached city name change only when locationHelper produced a city.
        // Otherwise the previous selection is kept for refreshAll.
        if (locationHelper.city != null) {
            setCity(locationHelper.city);
            ConfigManager.getInstance().cityName = locationHelper.city;
        }
        // The client is stopped after the first fix, so this handler does not run again for this
        // request.
        locationHelper.stop();
        refreshAll();

        // Prefers the city reported by the location itself and falls back to locationHelper's city
        // when that is blank.
        if (StringUtil.isBlank(location.getCity())) {
            uploadDeviceInfo(locationHelper.city);
        } else {
            uploadDeviceInfo(location.getCity());
        }

        // 自动获取优惠
        {
            ActivityIdRequest specialRequest = new ActivityIdRequest();

            RequestEnvelope<ActivityIdRequest> env = new RequestEnvelope<>(specialRequest);
            NetworkRequest request = new NetworkRequest<>(getActivity(), HomePageFragment.this);
            request.send(ApiConstants.RequestType.I_GET_SPECIAL_OFF_COUPONS, env, getController().getPageData());
        }
    }

    /**
     * Also sets AppConfig.LOCATION_FALLBACK, so other screens can read the same city.
     */
    private void setCity(String city) {
        departureSelector.setSelection(city);
        AppConfig.LOCATION_FALLBACK = city;
    }

    /**
     * Receives results of requests queued on BackgroundRequestManager under the home-routine event
     * type, plus config update notices. Types not listed here are ignored.
     */
    @Override
    public final void onEvent(JsonObject result, ApiConstants.RequestType type, Exception exception, Object requestData) {
        switch (type) {
            case CUSTOM_BANNER_UPDATE:
                // Banners are shown only when the config store holds a list. A null list leaves
                // the current pages in place.
                if (ConfigManager.getInstance()
                        .configStore.bannerList != null) {
                    showBanners(ConfigManager.getInstance().configStore.bannerList);
                }
                break;
            case CUSTOM_HOME_BANNER_BTN_UPDATE:
                refreshQuickEntries();
                break;
            case MSG_PULL_NOTICE:
                RewardCoupon message = new RewardCoupon(result);
                // A notice is shown only when the response succeeded with code 0, the fragment is
                // attached, the content is not blank and no notice dialog is open.
                if (message.success
                        && message.code == 0
                        && getActivity() != null
                        && !StringUtil.isBlank(message.content)
                        && noticeDialog == null) {
                    noticeDialog = new NoticeDialog(getActivity(), message);
                    final String redirectUrl = message.redirectUrl;

                    noticeDialog.setActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isBlank(redirectUrl)) {
                                HomePageFragment.this.openUrl(redirectUrl);
                            } else {
                                // A notice without a redirect URL opens the coupon list link
                                // instead.
                                HomePageFragment.this.openUrl("dwf://mine/couponlist");
                            }

                            noticeDialog.dismiss();
                            // Clearing the field lets a later notice create a new dialog. A notice
                            // that is never tapped keeps later ones from showing.
                            noticeDialog = null;

                            Analytics.trackEvent("notice",
                                    "notice",
                                    null
                            );
                        }
                    });
                    noticeDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void openUrl(String url) {
        super.openUrl(url);
        // After every navigation through openUrl, a visible VisibilityEvent is posted, whether the
        // URL came from a banner, a quick entry, a notice or a route.
        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityEvent(true));
    }

    /**
     * With more than one banner, manual paging and looping are on and auto-turning starts every 3
     * s after a 1 s delay. With one banner all three are off. With an empty list neither branch
     * runs and the previous settings stay. The quick entries are rebuilt at the end in every case.
     */
    private void showBanners(List<Banner> list) {
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                BannerViewHolder holder = new BannerViewHolder("homepage");
                holder.listener = HomePageFragment.this;
                return holder;
            }
        }, list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        if (list.size() > 1) {
            banner.setManualPageable(true);
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    banner.startTurning(3000L);
                }
            }, 1000);
            banner.setCanLoop(true);
        } else if (list.size() == 1) {
            banner.stopTurning();
            banner.setManualPageable(false);
            banner.setCanLoop(false);
        }

        // Update quick entries
        refreshQuickEntries();
    }

    /**
     * Rebuilds the quick-entry row from the config store's home buttons. The views are removed
     * first so repeated calls never duplicate entries. A null button list leaves the row empty.
     */
    private void refreshQuickEntries() {
        bannerBottomLayout.removeAllViews();
        if (ConfigManager.getInstance().configStore.homeButtons != null) {
            int position = 0;

            for (BannerInfo entry : ConfigManager.getInstance().configStore.homeButtons) {
                final String title = entry.text;
                final String imgUrl = entry.imgUrl;
                QuickEntryView entryView = new QuickEntryView(getActivity());
                entryView.titleView.setText(title);
                ImageLoader.getInstance().displayImage(imgUrl, entryView.iconView, new QuickEntryImageListener(entryView));

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Every entry gets weight 1 at full parent size, so the entries share the row
                // width equally.
                llp.weight = 1F;

                final String gotoUrl = entry.gotoUrl;
                // The zero-based position is captured per entry for the analytics event, since
                // position keeps changing after the listener is created.
                final int pos = position;
                entryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageFragment.this.openUrl(gotoUrl);
                        // analysis here
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("position", String.valueOf(pos));
                        Analytics.trackEvent("homepage",
                                "finder",
                                map
                        );
                    }
                });

                bannerBottomLayout.addView(entryView, llp);
                position++;
            }
        }
    }

    /**
     * A single ticket-link banner with no image, used when no banners are available.
     */
    private void showDefaultBanner() {
        List<Banner> list = new ArrayList<Banner>();
        list.add(new Banner("dwf://homepage/ticket", null));
        showBanners(list);
    }

    /**
     * Runs for each response after the base class. For the route list it ends the pull refresh,
     * shows the city bar again and marks the request done.
     */
    @Override
    public final void onResponse2(JsonObject result, ApiConstants.RequestType type, Exception exception) {
        super.onResponse2(result, type, exception);

        // Cancelled requests are dropped before any UI change.
        if (exception instanceof CancellationException) return;

        switch (type) {
            case ROUTE_AIRLINE_LIST:
                routeListView.onRefreshComplete();
                // Undoes the GONE set in onConfigError, so the bar comes back after a successful
                // retry.
                citySelectArea.setVisibility(View.VISIBLE);
                if (getController() != null) {
                    markRequestDone(ApiConstants.RequestType.ROUTE_AIRLINE_LIST);
                    stopLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the route list fails, the list holds a single null item, which RouteAdapter draws as
     * the no-network empty view. The footer is removed and the city bar is hidden.
     */
    @Override
    public final void onConfigError(ApiConstants.RequestType type, String errorMessage) {
        super.onConfigError(type, errorMessage);

        if (type == ApiConstants.RequestType.ROUTE_AIRLINE_LIST) {
            routeAdapter.clear();
            routeAdapter.setEmptyState(BaseListAdapter.EmptyState.NO_NETWORK);
            routeAdapter.add(null);
            if (((ListView) routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((ListView) routeListView.getRefreshableView()).removeFooterView(bottomHint);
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
     * Handles the parsed results by their type: route list, banners, version, splash config,
     * coupon order and real-time flight data. Nothing happens once the fragment is detached.
     */
    @Override
    public final void onConfigResult(BaseResponse result) {
        super.onConfigResult(result);

        if (getActivity() == null) {
            return;
        }

        if (result instanceof AirlineListResult) {
            AirlineListResult resultData = (AirlineListResult) result;
            // More than ten routes allows load-more (mode BOTH) and removes the end hint. Ten or
            // fewer keeps pull-from-start only and shows the hint at once. Either way the adapter
            // restarts at page 1.
            if (resultData.airlines.size() > 0) {
                routes = resultData.airlines;

                if (routes.size() <= 10) {
                    routeListView.onRefreshComplete();
                    routeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

                    if (((ListView) routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                        ((ListView) routeListView.getRefreshableView()).removeFooterView(bottomHint);
                    }
                    ((ListView) routeListView.getRefreshableView()).addFooterView(bottomHint);
                } else {
                    routeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

                    if (((ListView) routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                        ((ListView) routeListView.getRefreshableView()).removeFooterView(bottomHint);
                    }
                }

                routeAdapter.clear();

                pageIndex = 1;
                // For example, 25 routes put the first 10 on screen, and two load-more pulls then
                // add 10 and 5.
                routeAdapter.addAll(getPagedRoutes());
            } else {
                routeListView.onRefreshComplete();
                routeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                if (((ListView) routeListView.getRefreshableView()).getFooterViewsCount() > 0) {
                    ((ListView) routeListView.getRefreshableView()).removeFooterView(bottomHint);
                }

                // An empty first page shows the empty-state placeholder and a toast. An empty
                // later page only adds the end-of-list hint.
                if(resultData.pageInfo.page == 1) {
                    routeAdapter.clear();
                    routeAdapter.setEmptyState(BaseListAdapter.EmptyState.EMPTY);
                    routeAdapter.add(null);
                    Toast.makeText(ApplicationHolder.appContext, "暂时没有您查询的航线信息", Toast.LENGTH_SHORT).show();
                } else {
                    ((ListView) routeListView.getRefreshableView()).addFooterView(bottomHint);
                }
            }

            routeAdapter.notifyDataSetChanged();
        } else if (result instanceof BannerList) {
            // Store Banners to cache
            BannerList bannerResult = (BannerList) result;
            List<Banner> list = bannerResult.dataList;
            // The list saved at the end is the response list. On the default-banner path it is
            // still empty, so the cache is emptied.
            if (list.size() > 0) {
                if (headerBanner != null) {
                    list.add(0, headerBanner);
                }

                showBanners(list);
            } else {
                if (headerBanner != null) {
                    // When the server returns no banners but a header banner exists, the header
                    // banner is shown together with the default ticket banner.
                    list.add(headerBanner);
                    list.add(new Banner("dwf://homepage/ticket", ""));

                    showBanners(list);
                } else {
                    showDefaultBanner();
                }
            }

            ConfigManager.getInstance().saveBanners(list, ContentRequest.PAGE_INDEX);
        } else if (result instanceof VersionInfo) {
            VersionInfo v = (VersionInfo) result;
            // A download is started only when the version field is present.
            if (v.version != null) {
                DownloadInfo info = new DownloadInfo(v.version);
                DimenUtil.getInstance().startDownload(info);
            }
        } else if (result instanceof SplashScreen) {
            // The splash fields are stored under the numeric keys passed to setSplashConfig. A
            // blank splash image clears key 5; otherwise the image is preloaded after 10 s, only
            // while a controller exists.
            SplashScreen splashScreen = (SplashScreen) result;
            //保存mode 1 配置
            AppUtil.setSplashConfig(1, splashScreen.openUri);
            AppUtil.setSplashConfig(6, splashScreen.splashImg);
            //预加载mode 2下的图片
            if (StringUtil.isBlank(splashScreen.splashImg)) {
                AppUtil.setSplashConfig(5, "");
            } else {
                if(getController()!=null) {
                    final String imgUrl = splashScreen.splashImg;
                    getController().postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImage(imgUrl, (ImageLoadingListener) null);
                        }
                    }, 10000L);
                }
            }
            //保存mode 3下的配置内容
            AppUtil.setSplashConfig(3, splashScreen.validStart);
            AppUtil.setSplashConfig(4, splashScreen.validEnd);
        } else if (result instanceof CouponOrder) {
            CouponOrder order = (CouponOrder) result;
            // Only the first coupon is checked. If it is valid, its order id is kept and the user
            // is offered to continue to payment.
            if (order.coupons != null && order.coupons.size() > 0) {
                Coupon first = order.coupons.get(0);

                if(first.valid) {
                    orderId = first.orderId;

                    showOneButtonDialog("已成功领取专属代金券！\n马上去购票",
                            "立刻前往",
                            "我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The waiting-pay request runs only when the stored order id
                                    // is not blank. Its result returns here as a
                                    // RealTimeFlightResponse.
                                    if(!StringUtil.isBlank(orderId)) {
                                        ModifyOrderRequest modifyOrderRequest = new ModifyOrderRequest();
                                        modifyOrderRequest.orderId = orderId;

                                        RequestEnvelope<ModifyOrderRequest> env = new RequestEnvelope<>(modifyOrderRequest);
                                        NetworkRequest request = new NetworkRequest<>(getActivity(), HomePageFragment.this);
                                        request.send(ApiConstants.RequestType.ORDER_GET_WAITING_PAY, env, getController().getPageData());

                                        startLoading();
                                    }
                                }
                            });
                }
            }
        } else if (result instanceof RealTimeFlightResponse) {
            // go to Pay page

            RealTimeFlightResponse realTimeFlightResponse = (RealTimeFlightResponse) result;
            // Uses the orderId field set by the coupon branch, together with the flight data and
            // passengers from this response, to open the payment screen.
            getController().putStringArgument("order_id", orderId);
            getController().putSerializableArgument("realtime_flight_infos", (Serializable) realTimeFlightResponse.flightInfos);
            getController().putSerializableArgument("passengers", (Serializable) realTimeFlightResponse.passengers);
            getController().putStringArgument("channel", "homepage");
            getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
        }
    }

    /**
     * Returns the page of up to ten routes for pageIndex, counted from 1. For 25 routes, page 3
     * gives indexes 20 to 24, and page 4 starts at 30 > 25 and gives an empty list. The page is a
     * subList view backed by routes.
     */
    final List<AirlineInfo> getPagedRoutes() {
        if (routes != null) {
            if ((pageIndex - 1) * 10 <= routes.size()) {
                int endIndex = pageIndex * 10;
                // Caps the end at the list size, so the last page can be shorter than ten.
                if (routes.size() - 1 < endIndex) {
                    endIndex = routes.size();
                }
                return routes.subList((pageIndex - 1) * 10, endIndex);
            }
        }

        return new ArrayList<>();
    }

    /**
     * Full refresh: scrolls to the top, empties the adapter, requests banners and routes, and
     * rechecks resumable coupons. The route request is marked started so onResponse2 can mark it
     * done.
     */
    private void refreshAll() {
        ((ListView) routeListView.getRefreshableView()).setSelection(0);
        routeListView.onRefreshComplete();
        routeAdapter.clear();
        requestBanner();
        requestRoutes();
        checkCoupons();

        if (getController() != null) {
            markRequestStarted(ApiConstants.RequestType.ROUTE_AIRLINE_LIST);
            startLoading();
        }
    }

    /**
     * Used after a filter change. Only routes are requested. The adapter is not cleared here;
     * onConfigResult clears it when the new list arrives.
     */
    private void refreshRoutes() {
        ((ListView) routeListView.getRefreshableView()).setSelection(0);
        routeListView.onRefreshComplete();
        requestRoutes();
        if (getController() != null) {
            markRequestStarted(ApiConstants.RequestType.ROUTE_AIRLINE_LIST);
            startLoading();
        }
    }

    /**
     * Uses the application context, so the request does not depend on the fragment's activity. The
     * result returns to onConfigResult as a BannerList.
     */
    final void requestBanner() {
        ContentRequest request = new ContentRequest(ContentRequest.PAGE_INDEX);
        RequestEnvelope<ContentRequest> env = new RequestEnvelope<>(request);
        NetworkRequest net = new NetworkRequest<>(ApplicationHolder.appContext,
              HomePageFragment.this);
        net.send(ApiConstants.RequestType.OTHER_GET_BANNER, env, getController()
              .getPageData());
    }

    final void requestRoutes() {
        // An empty month means no month filter. It is sent when deptMonth is null or reports
        // isUnlimited.
        String travelMonth = deptMonth != null && !deptMonth.isUnlimited() ? deptMonth.toIsoString() : "";
        FlightRouteRequest similarRequest = new FlightRouteRequest();
        similarRequest.fromLoc = departureSelector.getSelection();
        similarRequest.toLoc = destinationSelector.getSelection();
        similarRequest.departTime = travelMonth;
        // The page size of 10000 asks for the whole route set in one response. Paging in steps of
        // ten is then done locally by getPagedRoutes.
        similarRequest.paging.size = 10000;

        RequestEnvelope env = new RequestEnvelope(similarRequest);
        NetworkRequest request = new NetworkRequest<>(ApplicationHolder.appContext, HomePageFragment.this);
        request.send(ApiConstants.RequestType.ROUTE_AIRLINE_LIST, env, getController().getPageData());
    }

    /**
     * Runs on an EventBus background thread whenever a Constants event is posted while the
     * fragment is started, and re-uploads device info with the last located city.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushDeviceInfo(Constants constants) {
        uploadDeviceInfo(locationHelper.city);
    }

    /**
     * Queues a device info upload with the city, the user id when logged in, an app name and an
     * android-prefixed device id. Any exception, including a null activity once the fragment is
     * detached, is caught and printed.
     */
    private void uploadDeviceInfo(String city) {
        try {
            DeviceInfoRequest request = new DeviceInfoRequest();
            request.city = city;
            if (AccountManager.getInstance().isLoggedIn()) {
                request.uid = AccountManager.getInstance().account.uid;
            }
            String buildType = "release";
            if ("release".equalsIgnoreCase(buildType)) {
                request.appName = "DWF";
            } else if ("shuangfeiRelease".equalsIgnoreCase(buildType)) {
                request.appName = "SF";
            }
            final String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            request.deviceId = "android_" + androidID; // 加android前缀

            KeyedItem keyItem = new KeyedItem<DeviceInfoRequest>(ApiConstants.RequestType.OTHER_DEVICE_INFO,
                    request, EventDispatcher.EventType.HOMEPAGE_ROUTINE);
            BackgroundRequestManager.getInstance().enqueue(keyItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onBannerClick(String url) {
        openUrl(url);
    }

    /**
     * Applies a selector dialog result. For city selectors, the first CityInfo's nation is used
     * when it is hidden, otherwise its cityName, and routes are refreshed only when the list is
     * non-empty. The month selector always refreshes.
     */
    @Override
    public final void onResult(DateRangeEvent event) {
        // deal with select event
        if(event != null)
        switch (event.viewId) {
            case R.id.select_departure:
                if (((List) event.value).size() > 0) {
                    if (((CityInfo) ((List) event.value).get(0)).hidden) {
                        departureSelector.setSelection(((CityInfo) ((List) event.value).get(0)).nation);
                    } else {
                        departureSelector.setSelection(((CityInfo) ((List) event.value).get(0)).cityName);
                    }

                    refreshRoutes();
                }
                break;
            case R.id.select_destination:
                if (((List) event.value).size() > 0) {
                    if (((CityInfo) ((List) event.value).get(0)).hidden) {
                        destinationSelector.setSelection(((CityInfo) ((List) event.value).get(0)).nation);
                    } else {
                        destinationSelector.setSelection(((CityInfo) ((List) event.value).get(0)).cityName);
                    }

                    refreshRoutes();
                }
                break;
            case R.id.select_dept_time:
                if (!((YearMonth) event.value).isUnlimited()) {
                    // Shows the month as two digits followed by 月, so month 3 becomes 03月.
                    deptTimeSelector.setSelection(String.format("%02d月",
                            ((YearMonth) event.value).month));
                } else {
                    deptTimeSelector.setSelection("不限");
                }

                // Stored before refreshRoutes, so the new request and later route clicks both use
                // the chosen month.
                deptMonth = (YearMonth) event.value;
                //重新获取数据
                refreshRoutes();
                break;
        }
    }

    @Override
    public final String getPageName() {
        return "HomePageFragment";
    }

    @Override
    public final String getSourceName() {
        return "homepage";
    }

    /**
     * Called from the adapter's empty view and runs the same full refresh as startup.
     */
    @Override
    public final void onRetry() {
        // 触发请求
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView. The location client is also stopped in case no
        // fix ever arrived.
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.HOMEPAGE_ROUTINE, this);
        locationHelper.stop();
    }

    /**
     * Binds AirlineInfo items to route cards. A null item stands for the empty or no-network
     * placeholder set by the result and error handlers.
     */
    public final class RouteAdapter extends BaseListAdapter<AirlineInfo> {
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            RouteViewHolder holder;

            // Null items get the base adapter's empty view, whose layout was chosen in the
            // constructor.
            if (getItem(position) == null) {
                v = getEmptyView();
            } else {
                // A recycled view without a tag is not a route card, so a new card is inflated
                // rather than reused.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_routine_list, null);
                    holder = new RouteViewHolder();

                    holder.background = (ShadowImageView) convertView.findViewById(R.id.bg_iv);
                    holder.background.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    holder.cityArea = (TextView) convertView.findViewById(R.id.city_area);
                    holder.priceText = (TextView) convertView.findViewById(R.id.price);

                    holder.tagLayout = (FlowLayout) convertView.findViewById(R.id.flow_layout);
                    // 信赖值
                    holder.worthText = (TextView) convertView.findViewById(R.id.worth);

                    // 航空公司标识
                    holder.airlineTag = (ImageView) convertView.findViewById(R.id.airline_tag_one);

                    convertView.setTag(holder);
                } else {
                    holder = (RouteViewHolder) convertView.getTag();
                }

                AirlineInfo info = getItem(position);

                // COVER BACKGROUND
                String bannerDisplay = "";
                // A route without pictures loads an empty URL into the background.
                if(info.pictures.size() > 0)
                    bannerDisplay = info.pictures.get(0);

                SpannableStringBuilder builder;
                // 主标题
                TextView priceText = holder.priceText;
                // Three lines: the trip type label, the price at 26 dp, and the reference price
                // struck through.
                builder = new SpannableStringBuilder();
                if (info.roundTrip) { // 往返
                    builder.append("往返含税");
                } else {
                    builder.append("单程含税");
                }
                builder.append("\n");
                builder.append("  ￥");
                SpannableString s3 = new SpannableString(String.format("%s",
                        info.price));
                s3.setSpan(new AbsoluteSizeSpan(26, true), 0, s3.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(s3);
                builder.append("\n");
                SpannableString s5 = new SpannableString("￥" + info.referencePrice);
                s5.setSpan(new StrikethroughSpan(), 0, s5.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(s5);
                priceText.setText(builder);
                // 文本内容
                TextView cityArea = holder.cityArea;
                builder = new SpannableStringBuilder();
                String city = info.toLoc;
                // A destination whose fourth character is an opening parenthesis is cut to three
                // characters plus dots, so ABC(XYZ) shows as ABC....
                if (city.length() > 3 && "(".equalsIgnoreCase(city.substring(3, 4))) {
                    city = city.substring(0, 3) + "...";
                }
                SpannableString s6 = new SpannableString(city);
                s6.setSpan(new AbsoluteSizeSpan(20, true), 0, s6.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s6.setSpan(new StyleSpan(Typeface.BOLD), 0, s6.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(s6);
                builder.append(" ");
                // A one-character placeholder carries an ImageSpan, which draws a 16 × 12 dp plane
                // icon between the two city names.
                SpannableString s7 = new SpannableString("i");
                Drawable drawable = getActivity().getResources()
                        .getDrawable(R.drawable.home_plane);
                drawable.setBounds(0, 0, DisplayUtil.dipToPx(16),
                        DisplayUtil.dipToPx(12));
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                };
                s7.setSpan(span, 0, s7.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(s7);
                builder.append(" ");
                SpannableString s8 = new SpannableString(info.fromLoc + "出发");
                builder.append(s8);
                cityArea.setText(builder);

                // The recycled card's old image is cleared first, so it does not show while the
                // new picture loads.
                holder.background.setImageDrawable(null);
                ImageLoader.getInstance().displayImage(bannerDisplay, holder.background, BitmapUtil.buildBannerOptions());

                // BG Tag
                holder.tagLayout.removeAllViews();
                for (String s : info.tags) {
                    TextView textview = new TextView(getActivity());
                    textview.setText(s);
                    textview.setTextColor(Color.WHITE);
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textview.setBackgroundResource(R.drawable.tag_bg);
                    textview.setPadding(DisplayUtil.dipToPx(5), 0, DisplayUtil.dipToPx(5), 0);
                    holder.tagLayout.addView(textview);
                }

                // 信赖值
                // MARK:价格位数限制
                final String price = info.price;
                // Longer price strings push the worth label and airline badge further left. A null
                // price counts as length 0. For example, 1280 has four characters and gives an 88
                // dp right margin, and any length other than 4, 5 or 6 keeps 77 dp.
                final int priceLength = price == null ? 0 : price.length();
                int worthRightOffset = 77;
                switch (priceLength) {
                    case 6:
                        worthRightOffset = 113;
                        break;
                    case 5:
                        worthRightOffset = 101;
                        break;
                    case 4:
                        worthRightOffset = 88;
                        break;
                }

                // A blank worth value hides the label. Otherwise it is shown with the margin
                // chosen above.
                if (!StringUtil.isBlank(info.worth)) {
                    holder.worthText.setText(info.worth);
                    holder.worthText.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) holder.worthText
                            .getLayoutParams()).rightMargin = DisplayUtil
                            .dipToPx(worthRightOffset);
                } else {
                    holder.worthText.setVisibility(View.GONE);
                }

                // 航空公司标志
                if(!StringUtil.isBlank(info.recommendIcon)) {
                    holder.airlineTag.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(info.recommendIcon, holder.airlineTag,
                            BitmapUtil.buildBannerOptions());
                    ((FrameLayout.LayoutParams) holder.airlineTag
                            .getLayoutParams()).rightMargin = DisplayUtil.dipToPx(worthRightOffset);
                } else {
                    holder.airlineTag.setVisibility(View.GONE);
                }

                final String toLoc = info.toLoc;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // 跳转到航线页
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("toLoc", toLoc);
                            Analytics.trackEvent("homepage",
                                    "airline",
                                    map
                            );
                            // Opens the route page with the airline id, the home channel and the
                            // selected month, which is empty when unlimited. Exceptions while
                            // building the link are caught and printed.
                            HomePageFragment.this.openUrl("dwf://homepage/city_page?airlineId="
                                    + info.airlineId
                                    + "&channel=homepage"
                                    + "&travelMonth="
                                    + (deptMonth.isUnlimited() ? "" : deptMonth.toIsoString()));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                v = convertView;
            }

            return v;
        }

        /**
         * R.layout.empty_view_search_result is passed to the base adapter for the placeholder, and
         * callback receives retry requests from it.
         */
        public RouteAdapter(android.content.Context context, NoNetworkRefreshView.RefreshListener callback) {
            super(context, R.layout.empty_view_search_result, callback);
        }
    }

    /**
     * Holds a card's views, stored as the view tag, so rebinding skips findViewById.
     */
    static final class RouteViewHolder {
        public TextView cityArea;
        public TextView priceText;
        public ShadowImageView background;
        public FlowLayout tagLayout;
        public TextView worthText;
        public ImageView airlineTag;
    }
}
