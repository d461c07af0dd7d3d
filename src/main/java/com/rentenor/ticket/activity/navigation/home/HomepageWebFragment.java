/*
 * Hosts a web home page and surrounds it with native startup work. On view creation it sends the
 * update and splash requests and offers to resume a cached order. It also starts a one-shot
 * location fix, loads the page URL, and queues a delayed notice pull. Results come back on three
 * routes: onConfigResult for NetworkRequest replies, onEvent for background queue items tagged
 * HOMEPAGE_ROUTINE, and EventBus subscribers for scroll visibility, URL and page events. The
 * location callback reloads the page with the new coordinates and reports device info, so
 * locationHelper and ConfigManager's coordinates are the state shared between these paths.
 */
package com.rentenor.ticket.activity.navigation.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.cache.OrderResumeCache;
import com.rentenor.ticket.cache.OrderResumeEntity;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.DimenUtil;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.LocationHelper;
import com.rentenor.ticket.entity.booking.detail.CouponOrder;
import com.rentenor.ticket.entity.home.SplashScreen;
import com.rentenor.ticket.entity.home.VersionInfo;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.notice.RewardCoupon;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Coupon;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.entity.order.RealTimeFlightResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.message.TypeRequest;
import com.rentenor.ticket.entity.request.misc.PlainRequest;
import com.rentenor.ticket.entity.request.misc.DeviceInfoRequest;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.order.ActivityIdRequest;
import com.rentenor.ticket.entity.request.search.ModifyOrderRequest;
import com.rentenor.ticket.model.Constants;
import com.rentenor.ticket.model.Label;
import com.rentenor.ticket.model.Name;
import com.rentenor.ticket.model.event.VisibilityEvent;
import com.rentenor.ticket.model.request.UrlPair;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.JsonObject;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Also the Baidu location listener, so onReceiveLocation is called with the fix that
 * locationHelper requested.
 */
public class HomepageWebFragment extends BaseWebFragment implements BDLocationListener {

    /**
     * Created in onCreateView, started in onViewCreated, and stopped after the first fix. Its city
     * is also read by the device-info reports.
     */
    private LocationHelper locationHelper;
    /**
     * Written only when a valid coupon arrives. It is read by that coupon dialog's click handler
     * and by the RealTimeFlightResponse branch.
     */
    private String couponOrderId;
    /**
     * Non-null while a notice dialog is open. It blocks a second notice until a click clears it.
     */
    private NoticeDialog noticeDialog;

    public HomepageWebFragment() {

    }

    /**
     * Passes the destination to BaseWebFragment.
     */
    public HomepageWebFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    public boolean shouldAppendInnerFrom() {
        // The inner-from parameter is not appended automatically for this page. onOpenDwfUrl adds
        // it explicitly with "homepage".
        return false;
    }

    @Override
    public String getPageName() {
        return "NewWebviewHomePageFragment";
    }

    @Override
    public String getSourceName() {
        return "homepage";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_webveiw_homepage, container, false);
        // Created here because onViewCreated starts its client right after this returns.
        locationHelper = new LocationHelper(ApplicationHolder.appContext, this);
        return v;
    }

    /**
     * onStart and onStop only delegate to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bars start visible, and later scroll events toggle them.
        EventBus.getDefault().post(new VisibilityEvent(true));
        // pullToRefreshView is inherited from the base class, and its refreshable view is the
        // JavaScript-bridge WebView.
        WVJBWebView webView = (WVJBWebView) pullToRefreshView.getRefreshableView();
        webView.setOnScrollChangedCallback(new WVJBWebView.c_2() {

            // These are message codes for the handler below. lastY holds the previous scroll
            // offset, and handling gates one decision at a time.
            int whatShow = 1;
            int whatReset = 2;
            private int lastY;
            boolean handling;

            // new Handler() binds to the looper of the thread running onViewCreated, so the
            // delayed visibility events are handled on that thread.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == whatShow) {
                        // arg1 carries the decision made in the scroll callback: a positive value
                        // means show, and 0 means hide.
                        if (msg.arg1 > 0) {
                            EventBus.getDefault().post(new VisibilityEvent(true));
                        } else {
                            EventBus.getDefault().post(new VisibilityEvent(false));
                        }
                    } else if (msg.what == whatReset) {
                        // Reopens the gate so the next scroll callback can make a new decision.
                        handling = false;
                    }
                }
            };

            @Override
            public void a(int y) {
                // dy is computed on every callback so lastY keeps tracking the scroll even while a
                // toggle is pending; only the decision below is gated.
                int dy = y - lastY;
                lastY = y;

                // At most one show/hide decision per 600 ms. The show message fires after 100 ms
                // and the reset message after 600 ms, and any scroll in between is ignored.
                if (!handling) {
                    handling = true;
                    Message showMsg = Message.obtain();
                    showMsg.what = whatShow;
                    Message resetMsg = Message.obtain();
                    resetMsg.what = whatReset;
                    // Scrolling down by more than 5 dp posts arg1 = 0 (hide), and scrolling up by
                    // more than 5 dp posts arg1 = 1 (show). Smaller movements release the gate at
                    // once.
                    if (dy > DisplayUtil.dipToPx(5.0f)) {
                        showMsg.arg1 = 0;
                        handler.sendMessageDelayed(showMsg, 100);
                        handler.sendMessageDelayed(resetMsg, 600);
                    } else if (dy < DisplayUtil.dipToPx(-5.0f)) {
                        showMsg.arg1 = 1;
                        handler.sendMessageDelayed(showMsg, 100);
                        handler.sendMessageDelayed(resetMsg, 600);
                    } else {
                        handling = false;
                    }
                }
            }
        });
        // An empty header scroll callback is installed on the pull-to-refresh view.
        pullToRefreshView.setHeaderScrollCallback(new com.handmark.pulltorefresh.library.f_2.a_2() {

        });
        // Update check and splash configuration are requested on every view creation.
        // onConfigResult handles the VersionInfo and SplashScreen results.
        new NetworkRequest<String>(getActivity(), this)
                .send(ApiConstants.RequestType.OTHER_CHECK_UPDATE, new RequestEnvelope<>(new PlainRequest()), getController().getPageData());

        new NetworkRequest<String>(getActivity(), this)
                .send(ApiConstants.RequestType.OTHER_SPLASH_CONFIG, new RequestEnvelope<>(new EmptyRequest()), getController().getPageData());

        // 获取是否有实时订单下单缓存未完成
        final OrderResumeEntity realTimeInfo = OrderResumeCache.getInstance().getRealtimeInfo();
        final OrderResumeEntity payInfo = OrderResumeCache.getInstance().getPayInfo();
        // The current time is read once and compared against the cached pay timestamp below.
        final long now = System.currentTimeMillis();
        // A pending real-time order takes precedence, and the pay-resume prompt is considered only
        // when there is none.
        if (realTimeInfo != null) {
            showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！", "立刻前往", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arguments are placed on the controller before openDestination, so the
                    // order-detail screen can read them when it opens.
                    getController().putBooleanArgument("from_recover", true);
                    getController().putIntegerListArgument("key_passenger_to_add", realTimeInfo.passengerIds);
                    getController().putIntegerListArgument("special_offer_id", realTimeInfo.seatIds);
                    getController().openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
                }
            });
        } else if (payInfo != null) {
            // The resume prompt is offered only within the configured window. For example, 30
            // minutes allows payInfo.timestamp + 30 * 60 * 1000 = +1,800,000 ms.
            if (now <= payInfo.timestamp + ConfigManager.getInstance().cityConfig.getInt("INDEX_PAGE", "WAIT_PAY_ORDER_RESUME_TIMEOUT_IN_MINUTE") * 60 * 1000) {
                showOneButtonDialog("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！", "立刻前往", "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getController().putBooleanArgument("from_recover", true);
                        getController().putStringArgument("order_id", payInfo.orderNumber);
                        // These casts assume the cached tickets and products are Serializable at
                        // runtime. Otherwise the click throws ClassCastException.
                        getController().putSerializableArgument("passengers", (Serializable) payInfo.tickets);
                        getController().putSerializableArgument("realtime_flight_infos", (Serializable) payInfo.products);
                        getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
                    }
                });
            }
        }
        // Both caches are cleared whether or not a dialog was shown or later tapped. A cached
        // entry therefore prompts at most once, and an expired one is simply dropped. The click
        // handlers use the captured final locals, not the cache.
        OrderResumeCache.getInstance().clearRealtimeInfo();
        OrderResumeCache.getInstance().clearPayInfo();

        // The client is started before the loading indicator is shown, and onReceiveLocation
        // dismisses that indicator.
        locationHelper.client.start();
        getController().showLoading("定位中...");

        // This first load uses whatever coordinates are already stored. onReceiveLocation loads
        // the page again once a fix arrives.
        registerJsHandlers();

        // Matched by the unregister in onDestroyView. Background items tagged HOMEPAGE_ROUTINE
        // come back through onEvent while this registration is active.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.HOMEPAGE_ROUTINE, this);
        // The notice pull is delayed 6 s after view creation. Its result comes back through
        // onEvent because of the HOMEPAGE_ROUTINE registration above, which is removed in
        // onDestroyView.
        getController().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyedItem keyedItem = new KeyedItem<>(ApiConstants.RequestType.MSG_PULL_NOTICE,
                        new TypeRequest(),
                        EventDispatcher.EventType.HOMEPAGE_ROUTINE);
                BackgroundRequestManager.getInstance().enqueue(keyedItem);
            }
        }, 6000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so later background results with this tag no longer reach this
        // fragment.
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.HOMEPAGE_ROUTINE, this);
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        // The base class sees every result first. The branches below then act only on the result
        // types they recognise.
        super.onConfigResult(response);
        // Network results can arrive after the fragment has detached, and then they are dropped.
        if (getActivity() == null) return;
        if (response instanceof VersionInfo) {
            VersionInfo versionInfo = (VersionInfo) response;
            // An update is started only when the response names a version. Otherwise nothing
            // happens.
            if (versionInfo.version != null) {
                DownloadInfo downloadInfo = new DownloadInfo(versionInfo.version);
                DimenUtil.getInstance().startDownload(downloadInfo);
            }
        } else if (response instanceof SplashScreen) {
            SplashScreen splashScreen = (SplashScreen) response;
            // Each splash field is stored under its own numeric key by AppUtil, with the numbers
            // passed as they stand.
            AppUtil.setSplashConfig(1, splashScreen.openUri);
            AppUtil.setSplashConfig(6, splashScreen.splashImg);
            // A blank image clears the stored local path. Otherwise the image is fetched 10 s
            // later, once, for the splash screen to use.
            if (StringUtil.isBlank(splashScreen.splashImg)) {
                AppUtil.setSplashConfig(5, "");
            } else {
                // Without a controller the image is not fetched. The stored values above and below
                // are still written.
                if (getController() != null) {
                    final String imageUrl = splashScreen.splashImg;
                    getController().postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            // 预加载闪屏图片，将文件缓存到本地
                            ImageLoader.getInstance().loadImage(imageUrl, (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
                        }
                    }, 10000);
                }
            }
            AppUtil.setSplashConfig(3, splashScreen.validStart);
            AppUtil.setSplashConfig(4, splashScreen.validEnd);
        } else if (response instanceof CouponOrder) {
            CouponOrder couponOrder = (CouponOrder) response;
            // An empty or missing coupon list shows nothing.
            if (couponOrder.coupons != null && couponOrder.coupons.size() > 0) {
                final Coupon coupon = couponOrder.coupons.get(0);
                if (coupon.valid) { // 领券成功
                    // Kept in a field because the RealTimeFlightResponse branch later passes it as
                    // order_id. Only the first coupon in the list is examined.
                    couponOrderId = coupon.orderId;

                    showOneButtonDialog("已成功领取专属代金券！\n马上去购票", "立刻前往", "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // couponOrderId is read when the button is clicked, not when the
                            // dialog is built, so a newer valid coupon would replace it.
                            if (!StringUtil.isBlank(couponOrderId)) {
                                ModifyOrderRequest request = new ModifyOrderRequest();
                                request.orderId = couponOrderId;
                                new NetworkRequest<String>(getActivity(), HomepageWebFragment.this)
                                        .send(ApiConstants.RequestType.ORDER_GET_WAITING_PAY, new RequestEnvelope<>(request), getController().getPageData());
                                // The loading indicator is shown right after the waiting-pay
                                // request is sent for this order.
                                getController().showDefaultLoading();
                            }
                        }
                    });
                }
            }
        } else if (response instanceof RealTimeFlightResponse) {
            RealTimeFlightResponse realTimeFlightResponse = (RealTimeFlightResponse) response;
            // couponOrderId is null here unless a valid coupon was received earlier in this
            // fragment's lifetime.
            getController().putStringArgument("order_id", couponOrderId);
            getController().putSerializableArgument("realtime_flight_infos", (Serializable) realTimeFlightResponse.flightInfos);
            getController().putSerializableArgument("passengers", (Serializable) realTimeFlightResponse.passengers);

            // Tags the pay screen as opened from the home page, alongside the order id and the
            // flight and passenger lists.
            getController().putStringArgument("channel", "homepage");

            getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
        }
    }

    /**
     * Builds a DeviceInfoRequest and puts it on the background queue with the HOMEPAGE_ROUTINE
     * tag. Its reply reaches onEvent, which acts only on MSG_PULL_NOTICE.
     */
    private void reportDeviceInfo(String city) {
        try {
            DeviceInfoRequest request = new DeviceInfoRequest();
            request.city = city;
            // The uid is attached only for a logged-in account, and is otherwise left unset.
            if (AccountManager.getInstance().isLoggedIn()) {
                request.uid = AccountManager.getInstance().account.uid;
            }
            if ("release".equalsIgnoreCase("release")) {
                request.appName = "DWF";
            } else if ("shuangfeiRelease".equalsIgnoreCase("release")) {
                request.appName = "SF";
            }
            // Any exception in building the report is printed and the report is skipped. This
            // includes getActivity() being null when the call comes from the background
            // subscriber.
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The device id is sent with an "android_" prefix before the secure ANDROID_ID value.
            request.deviceId = "android_" + deviceId;
            KeyedItem keyedItem = new KeyedItem<>(ApiConstants.RequestType.OTHER_DEVICE_INFO,
                    request,
                    EventDispatcher.EventType.HOMEPAGE_ROUTINE);
            // The request is queued, not sent directly, so this method returns without waiting for
            // the reply.
            BackgroundRequestManager.getInstance().enqueue(keyedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the configured home page template with the stored coordinates and a timestamp, then
     * loads it through the base class.
     */
    private void registerJsHandlers() {
        String urlTemplate = ConfigManager.getInstance().configStore.ver3Switch.homepage;
        // 如果有经纬度坐标，那么把它拼到请求链接中去
        double longitude = ConfigManager.getInstance().longitude;
        double latitude = ConfigManager.getInstance().latitude;

        long timestamp = System.currentTimeMillis();

        // url for homepage
        String url = (longitude > -1 && latitude > -1) ? urlTemplate.replace("{latlng}", String.format("&lng=%f&lat=%f", longitude, latitude))
                : urlTemplate.replace("{latlng}", "");
        // The current time makes every load URL distinct, including the reload after a location
        // fix.
        url = url.replace("{timestamp}", String.valueOf(timestamp));
        loadUrlAndRefreshJs(url);
    }

    //地理位置回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // The helper processes the fix first, so the city it exposes is current for the checks
        // below.
        locationHelper.onLocation(location);
        // The city is kept in ApplicationHolder.deviceName and the province in
        // ApplicationHolder.userAgent.
        ApplicationHolder.deviceName = location.getCity();
        ApplicationHolder.userAgent = location.getProvince();

        PushManager.init();

        // A fix without a city leaves the previously configured city name unchanged.
        if (locationHelper.city != null) {
            ConfigManager.getInstance().cityName = locationHelper.city;
        }

        // The helper is stopped after the first callback, so location is a one-shot request per
        // view creation. This also ends the loading indicator shown in onViewCreated.
        locationHelper.stop();
        getController().dismissLoading();
        // When the fix carries no city, the city kept by locationHelper is reported instead.
        if (StringUtil.isBlank(location.getCity())) {
            reportDeviceInfo(locationHelper.city);
        } else {
            reportDeviceInfo(location.getCity());
        }

        // Special-offer coupons are requested once per location callback, after the device report
        // has been queued.
        new NetworkRequest<String>(getActivity(), this)
                .send(ApiConstants.RequestType.I_GET_SPECIAL_OFF_COUPONS, new RequestEnvelope<>(new ActivityIdRequest()), getController().getPageData());

        // Only a positive latitude counts as a fix. Anything else stores -1/-1, which
        // registerJsHandlers reads as no location. The page is reloaded in both cases.
        if (location.getLatitude() > 0) {
            ConfigManager.getInstance().latitude = location.getLatitude();
            ConfigManager.getInstance().longitude = location.getLongitude();
            registerJsHandlers();
        } else {
            ConfigManager.getInstance().latitude = -1;
            ConfigManager.getInstance().longitude = -1;
            registerJsHandlers();
        }
    }

    /**
     * Runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushDeviceInfo(Constants constants) {
        // Any posted Constants event triggers a report. locationHelper.city can still be null if
        // no fix has arrived yet.
        reportDeviceInfo(locationHelper.city);
    }

    @Subscribe
    public void onOpenDwfUrl(Name name) {
        // The inner-from value is added here because shouldAppendInnerFrom turns off automatic
        // appending for this page.
        openUrl(appendInnerFrom(name.value, "homepage"));
    }

    @Subscribe
    public void onLocationAndIndexUpdate(UrlPair event) {
        // The URL and the title are handled independently, so an event may carry either one or
        // both.
        if (!StringUtil.isBlank(event.url)) {
            loadUrlAndRefreshJs(event.url);
        }
        if (!StringUtil.isBlank(event.title)) {
            String cityName = event.title;
            // Mode 0 is Context.MODE_PRIVATE. The last city title is kept in its own preferences
            // file under the same key name.
            SharedPreferences.Editor editor = ApplicationHolder.appContext.getSharedPreferences("HOMEPAGE_CITY", 0).edit();
            editor.putString("HOMEPAGE_CITY", cityName);
            // commit writes synchronously and blocks until the value is stored.
            editor.commit();
        }
    }

    @Subscribe
    public void onOpenH5SuccessUrl(final Label label) {
        if (!StringUtil.isBlank(label.value)) {
            // Order matters. The stack is popped to root at 150 ms, and the success page is pushed
            // at 1000 ms so it lands on top of the reset stack.
            getController().postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ((NavigationController) getController()).popToRootPage();
                    // After the stack is popped to root, the page style is set to the MY type.
                    NavigationController.applyPageStyle(NavigationController.PageType.MY);
                }
            }, 150);
            getController().postDelayed2(new Runnable() {
                @Override
                public void run() {
                    getController().putStringArgument("url", label.value);
                    getController().openDestination(BaseFlow.Destination.PAY_SUCCESS_WEBVIEW, false, null);
                }
            }, 1000);
        }
    }

    /************************************** Network request callback **************************************/
    @Override
    public void onEvent(JsonObject response, ApiConstants.RequestType type, Exception e, Object userData) {
        // Only MSG_PULL_NOTICE is handled here. Other HOMEPAGE_ROUTINE results, such as
        // device-info replies, pass through after the base class has seen them.
        super.onEvent(response, type, e, userData);
        switch (type) {
            case MSG_PULL_NOTICE:
                final RewardCoupon activityMessage = new RewardCoupon(response);
                // Only one notice dialog exists at a time. A notice is shown only if it is valid,
                // has status 0, has a non-blank image, and the fragment is still attached.
                if (activityMessage.success && activityMessage.code == 0 && getActivity() != null && !StringUtil.isBlank(activityMessage.imageUrl) && noticeDialog == null) {
                    noticeDialog = new NoticeDialog(getActivity(), activityMessage);

                    // The redirect is copied into a final local so the click handler uses this
                    // notice's value.
                    final String redirectUrl = activityMessage.redirectUrl;
                    noticeDialog.setActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isBlank(redirectUrl)) {
                                openUrl(redirectUrl);
                            } else {
                                // Without a redirect, the click falls back to the coupon list.
                                openUrl("dwf://mine/couponlist");
                            }

                            noticeDialog.dismiss();
                            // Clearing the field after a click lets a later pull show a new
                            // notice.
                            noticeDialog = null;
                            Analytics.trackEvent("notice", "notice", null);
                        }
                    });
                    // The dialog is shown only after its action listener is in place.
                    noticeDialog.show();
                }
                break;
        }
    }
}
