/*
 * Tracks which page handler is current and moves between pages. Each listed Destination maps to
 * its own handler field. openDestination and onNavigateWithHost build that handler on first use,
 * store it in the inherited router field and then set the status-area value through
 * checkPermission. onNavigate, popToRootPage and getPageInfo work only with the tab roots that
 * initState builds up front. Back steps go through router.route(true), in loops that stop on a
 * target handler or after a fixed count, and EventBus Index events carry a per-tab value to other
 * parts of the app. An order id that arrives while inFlow is false is held and replayed from
 * onLeave.
 */
package com.rentenor.ticket.activity.navigation;

import android.graphics.Color;
import android.view.KeyEvent;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.back.AboutPageController;
import com.rentenor.ticket.activity.back.AccountBackHandler;
import com.rentenor.ticket.activity.back.BudgetFlow;
import com.rentenor.ticket.activity.back.BudgetResultFlow;
import com.rentenor.ticket.activity.back.ChoiseSellerBackHandler;
import com.rentenor.ticket.activity.back.CityBackHandler;
import com.rentenor.ticket.activity.back.ContactFlow;
import com.rentenor.ticket.activity.back.CouponListBackHandler;
import com.rentenor.ticket.activity.back.CouponPickBackHandler;
import com.rentenor.ticket.activity.back.DateFlow;
import com.rentenor.ticket.activity.back.DefaultBackHandler;
import com.rentenor.ticket.activity.back.GroupListBackHandler;
import com.rentenor.ticket.activity.back.HelpFlow;
import com.rentenor.ticket.activity.back.HistoryBackHandler;
import com.rentenor.ticket.activity.back.HomepageController;
import com.rentenor.ticket.activity.back.HuntFlow;
import com.rentenor.ticket.activity.back.InviteBackAction;
import com.rentenor.ticket.activity.back.MessageBackHandler;
import com.rentenor.ticket.activity.back.MyBackHandler;
import com.rentenor.ticket.activity.back.MyPageController;
import com.rentenor.ticket.activity.back.OneYuanMonitorController;
import com.rentenor.ticket.activity.back.OneYuanPayBackHandler;
import com.rentenor.ticket.activity.back.OrderDetailAction;
import com.rentenor.ticket.activity.back.OrderDetailBackHandler;
import com.rentenor.ticket.activity.back.OrderDetailContextController;
import com.rentenor.ticket.activity.back.OrderDetailController;
import com.rentenor.ticket.activity.back.OrderDetailRefreshController;
import com.rentenor.ticket.activity.back.OrderResultController;
import com.rentenor.ticket.activity.back.OrderSubmitBackHandler;
import com.rentenor.ticket.activity.back.PassengerListController;
import com.rentenor.ticket.activity.back.PassengerSelectFlow;
import com.rentenor.ticket.activity.back.PayBackHandler;
import com.rentenor.ticket.activity.back.PayInfoBackHandler;
import com.rentenor.ticket.activity.back.PaymentFlowController;
import com.rentenor.ticket.activity.back.PaymentOneKeyController;
import com.rentenor.ticket.activity.back.PaymentOneYuanFlowController;
import com.rentenor.ticket.activity.back.RealTimePayBackHandler;
import com.rentenor.ticket.activity.back.ReloadBackHandler;
import com.rentenor.ticket.activity.back.RedbagBackHandler;
import com.rentenor.ticket.activity.back.ReturnUrlAction;
import com.rentenor.ticket.activity.back.SearchResultFlow;
import com.rentenor.ticket.activity.back.SettingFlow;
import com.rentenor.ticket.activity.back.ShareBackHandler;
import com.rentenor.ticket.activity.back.SubmitOrderAction;
import com.rentenor.ticket.activity.back.SubmitOrderFlow;
import com.rentenor.ticket.activity.back.SwitchOneKeyBackHandler;
import com.rentenor.ticket.activity.back.TabBackHandler;
import com.rentenor.ticket.activity.back.TicketDetailFlow;
import com.rentenor.ticket.activity.back.TicketListController;
import com.rentenor.ticket.activity.back.TicketListRefreshController;
import com.rentenor.ticket.activity.back.TicketSummaryFlow;
import com.rentenor.ticket.activity.back.TimeoutOrderBackHandler;
import com.rentenor.ticket.activity.back.TransactionBackHandler;
import com.rentenor.ticket.activity.back.VoucherBackHandler;
import com.rentenor.ticket.activity.back.WaitForPayBackHandler;
import com.rentenor.ticket.activity.back.WebsiteSuccessBackHandler;
import com.rentenor.ticket.activity.back.WebviewBackHandler;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.deeplink.DeepLinkAction;
import com.rentenor.ticket.deeplink.UriRouteFactory;
import com.rentenor.ticket.model.ShareContent;
import com.rentenor.ticket.model.event.Index;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.tencent.bugly.crashreport.BuglyLog;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Final subclass of BaseFlow. It owns one handler object per page, and the inherited router field
 * points at whichever one is current. startState, inFlow and arguments also come from the base
 * class and are read here to choose paths.
 */
public final class NavigationController extends BaseFlow {

    private static boolean initialized = false;
    /**
     * One field per destination handler. The field names do not match the handler class names, so
     * read the switch cases to see which Destination each field serves. Apart from the tab roots
     * set in initState, each field stays null until openDestination or onNavigateWithHost first
     * reaches its case. After that the same object is reused on every later visit, so a handler
     * keeps whatever state it holds between visits.
     */
    private TimeoutOrderBackHandler realTimePauseHuntingPage;
    private PayBackHandler realTimePayPage;
    private AccountBackHandler discoverPage;
    private GroupListBackHandler todaySpecialPage;
    private DateFlow huntStepOnePage;
    private MyPageController messagePage;
    private BudgetResultFlow huntSearchResultPage;
    private SettingFlow huntDetailPage;
    private InviteBackAction invitePage;
    private SubmitOrderAction orderInsurancePage;
    private TicketListController orderOneKeyMonitorPage;
    private TicketListRefreshController orderOneYuanMonitorPage;
    private OneYuanPayBackHandler submitOrderSwitchOneYuanPage;
    private HuntFlow huntSearchResultHighBudgetPage;
    private ContactFlow feedbackListPage;
    private CityBackHandler cityIntroPage;
    private OrderDetailController orderMoreSpecialDealPage;
    private OrderDetailContextController orderInstructionPage;
    private OrderDetailAction orderInsuranceDetailPage;
    private RedbagBackHandler orderingSharePage;
    private CouponListBackHandler couponAdPage;
    private PayInfoBackHandler specialOffInstructionPage;
    private SubmitOrderFlow huntOrderSubmittedPage;
    private RealTimePayBackHandler realtimeOrderSubmittedPage;
    private BudgetFlow huntLowPriceRecommendPage;
    private PaymentOneKeyController submitOrderModifyPage;
    private SwitchOneKeyBackHandler switchOneYuanOrderSubmittedPage;
    private OrderDetailRefreshController switchOneYuanChoosePassengerPage;
    private OneYuanMonitorController realtimeOneYuanMatchDetailPage;
    private OrderSubmitBackHandler chooseCouponPage;
    private ChoiseSellerBackHandler officialRealtimeOrderDetailPage;
    private ReturnUrlAction officialInjectJsWebviewPage;
    private WebsiteSuccessBackHandler webviewOrderDetailPage;
    private WebviewBackHandler brandWebviewPage;
    private TicketSummaryFlow homepageWebviewPage;
    private TabBackHandler paySuccessWebviewPage;
    private MyBackHandler contactInfoPage;
    private AboutPageController aboutPage;
    private VoucherBackHandler couponListPage;
    private PassengerSelectFlow editPassengerPage;
    private HelpFlow helpPage;
    private PassengerListController listPassengerPage;
    private OrderResultController orderDetailPage;
    private ShareBackHandler sharePage;
    private PaymentFlowController submitOrderOneKeyPage;
    private PaymentOneYuanFlowController submitOrderOneYuanPage;
    private TransactionBackHandler transactionListPage;
    private TicketDetailFlow homepagePage;
    private MessageBackHandler orderListPage;
    private SearchResultFlow huntPage;
    private HomepageController myPage;
    private CouponPickBackHandler couponInstructionPage;
    private OrderDetailBackHandler orderModifyPage;
    private HistoryBackHandler bannerUrlNavigationPage;
    private WaitForPayBackHandler realTimeOrderDetailPage;
    private long lastActionTime = 0L;
    private long lastResumeTime = 0L;

    /**
     * No handler is built here. initState and the two open methods create them.
     */
    public NavigationController(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        // These four fields are dereferenced directly, so initState must have run before onEnter,
        // or the first call fails with a NullPointerException.
        NetworkRequest.cancelRequests(this.homepagePage.getLock());
        NetworkRequest.cancelRequests(this.huntPage.getLock());
        NetworkRequest.cancelRequests(this.myPage.getLock());
        NetworkRequest.cancelRequests(this.discoverPage.getLock());
    }

    @Override
    protected final void initState() {
        // The six tab roots are built without a host fragment. Because their fields are now
        // non-null, the later open methods reuse these objects and never build them again with a
        // fragment.
        this.homepagePage = new TicketDetailFlow(this, Destination.START_HOMEPAGE);
        this.huntPage = new SearchResultFlow(this, Destination.START_HUNT);
        this.myPage = new HomepageController(this, Destination.START_MY);
        this.todaySpecialPage = new GroupListBackHandler(this, Destination.START_TODAY_SPECIAL);
        this.discoverPage = new AccountBackHandler(this, Destination.START_DISCOVER);
        this.homepageWebviewPage = new TicketSummaryFlow(this, Destination.START_HOMEPAGE_WEBVIEW);
        // The ver3Switch flag picks the webview homepage when it is enabled and the native
        // homepage otherwise. onNavigate, popToRootPage and getPageInfo repeat this test every
        // time they run, so they agree with the handler chosen here only while the flag keeps the
        // same value.
        if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
            this.router = this.homepageWebviewPage;
        } else {
            this.router = this.homepagePage;
        }
    }

    @Override
    protected final boolean canHandleBack() {
        return !(this.router instanceof DefaultBackHandler) && !(this.router instanceof AccountBackHandler);
    }

    @Override
    public final void onNavigate(NavigationController.PageType pageType) {
        super.onNavigate(pageType);
        // ORDER, MESSAGE and HOMEPAGE_WEBVIEW all reach the empty default branch. For them the
        // router stays as it was, but the route event after the switch is still posted to that
        // unchanged handler.
        switch (pageType) {
            case HOMEPAGE:
                // This is the same flag test as in initState, so the homepage tab resolves to the
                // same one of the two homepage handlers that initState made current.
                if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
                    this.router = this.homepageWebviewPage;
                    break;
                } else {
                    this.router = this.homepagePage;
                    break;
                }
            case DISCOVER_OR_V3SPECIAL:
                this.router = this.discoverPage;
                break;
            case MY:
                this.router = this.myPage;
                break;
            case HUNT:
                // The cast on the next line assumes the hunt root's destination fragment is a
                // HuntTab, and any other type would throw ClassCastException. fromHomepage is
                // cleared on every switch to the hunt tab made through this method.
                this.router = this.huntPage;
                ((HuntTab) this.router.getDestination()).fromHomepage = false;
                break;
            case TODAY_SPECIAL:
                this.router = this.todaySpecialPage;
                break;
            case ORDER:
            default:
        }
        // The tab's handler hears the route event as on opening its start page (the discover and
        // today-special pages load their content on it).
        this.router.postRouteEvent(false, null);
    }

    /**
     * Steps back from the current page until the root handler of the tab in startState is current.
     * While startState is null, nothing happens.
     */
    public final void popToRootPage() {
        if (this.startState != null) {
            DefaultBackHandler target;
            // Each tab maps to the same root handler that onNavigate would make current. ORDER and
            // any unlisted type fall back to the homepage root.
            switch (this.startState) {
                case HOMEPAGE:
                    if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
                        target = this.homepageWebviewPage;
                    } else {
                        target = this.homepagePage;
                    }
                    break;
                case DISCOVER_OR_V3SPECIAL:
                    target = this.discoverPage;
                    break;
                case MY:
                    target = this.myPage;
                    break;
                case HUNT:
                    target = this.huntPage;
                    break;
                case TODAY_SPECIAL:
                    target = this.todaySpecialPage;
                    break;
                case ORDER:
                default: {
                    if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
                        target = this.homepageWebviewPage;
                    } else {
                        target = this.homepagePage;
                    }
                }
            }

            // Step back at most 10 times until the tab's root state is current
            for (int attempts = 10; this.router != target && attempts > 0; attempts--) {
                // Worked example: if the hunt root lies two pages below the current page,
                // route(true) runs twice and then router != target ends the loop. If the target is
                // never reached, for instance because the ver3Switch flag has changed and the
                // other homepage handler is now the target, the loop still stops after ten calls.
                this.router.route(true);
            }
        }
    }

    /**
     * Returns to the tab root, then posts Index(1), which is the same value applyPageStyle posts
     * for HUNT. The post comes after the pops, so the root is already current when the event is
     * sent.
     */
    public final void popAllAndRefresh() {
        popToRootPage();
        EventBus.getDefault().post(new Index(1));
    }

    /**
     * Performs the same pop and Index(1) post as popAllAndRefresh, then sends a ShareContent
     * event.
     */
    public final void postTicketEvent(String description, String url, String title, boolean flag) {
        popToRootPage();
        EventBus.getDefault().post(new Index(1));
        // ShareContent receives title first and description second, while this method takes
        // description first. Callers must follow this method's own parameter order.
        EventBus.getDefault().post(new ShareContent(title, description, url, flag));
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        // The held id is replayed only while inFlow is still true at this point and the id is not
        // blank. openOrderDetail then clears it on its inFlow path, so the id is replayed at most
        // once.
        if (inFlow && !StringUtil.isBlank(pendingOrderId)) {
            openOrderDetail(pendingOrderId);
        }
        // A null check is needed here because the MY-tab branch of openOrderDetail handles a
        // router that is still null.
        if (this.router != null) {
            this.router.onRouteEnd();
        }
    }

    /**
     * Holds the order id passed to openOrderDetail while inFlow is false. It is null when nothing
     * is waiting. A later call replaces an earlier id, so only the most recent request is kept.
     */
    private String pendingOrderId = null;
    /**
     * Shows an order's detail, and the path taken depends on the current router and startState.
     * With no current handler it switches to the my tab and opens ORDER_DETAIL directly. For HUNT,
     * HOMEPAGE and DISCOVER_OR_V3SPECIAL starts it pops to the root, opens ORDER_LIST, and opens
     * the detail 500 ms later. For a MY start it only steps back. Other start states open nothing.
     * pendingOrderId is cleared on every path where inFlow is true.
     */
    public final void openOrderDetail(final String orderId) {
        if (!inFlow) {
            // Kept until the flow becomes active again
            pendingOrderId = orderId;
        } else {
            if (this.router == null) {
                // onNavigate sets router to the my root here, so openDestination below runs with a
                // non-null current handler.
                onNavigate(PageType.MY);
                // The order_id argument is put before the open call, so it is already in the
                // pending arguments when openDestination runs.
                putStringArgument("order_id", orderId);
                openDestination(Destination.ORDER_DETAIL, false, null);
            } else if (startState == PageType.HUNT || startState == PageType.HOMEPAGE || startState == PageType.DISCOVER_OR_V3SPECIAL) {
                popToRootPage();
                // Index(3) is the value applyPageStyle posts for MY, and it follows the pop to the
                // root.
                EventBus.getDefault().post(new Index(3));
                openDestination(Destination.ORDER_LIST, false, null);
                // The detail open waits 500 ms after ORDER_LIST was opened. orderId is read inside
                // the anonymous Runnable, which is why the parameter is final. pendingOrderId has
                // already been cleared by the time this runs, so the delayed open does not depend
                // on it.
                this.activity.b().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        putStringArgument("order_id", orderId);
                        openDestination(Destination.ORDER_DETAIL, false, null);
                        // After the detail page is open, a CUSTOM_RESET_HOME_TICKET request is
                        // dispatched with event type HOMEPAGE_ROUTINE, and null is passed for the
                        // other three arguments.
                        EventDispatcher.getInstance().dispatch(null, ApiConstants.RequestType.CUSTOM_RESET_HOME_TICKET, null, EventDispatcher.EventType.HOMEPAGE_ROUTINE, null);
                    }
                }, 500L);
            } else if (startState == PageType.MY) {
                // Steps back until the current handler is an OrderResultController, the type
                // openDestination builds for ORDER_DETAIL. The counter runs 2, 1, 0, so at most
                // three route(true) calls happen before the loop gives up.
                for (int attempts = 2; attempts >= 0 && !(this.router instanceof OrderResultController); attempts--) {
                    this.router.route(true);
                }
            }
            // This line is reached on every path where inFlow is true, including the start states
            // that have no branch, so an id held earlier is dropped here.
            pendingOrderId = null;
        }
    }

    /**
     * Fills the arguments for the edit passenger page and then opens it as a forward step with no
     * pageRouter.
     */
    public final void openEditPassenger(int passengerId, boolean isNormalBack, int channel, ArrayList credentialTypes, String defaultCredentialType) {
        putIntArgument("passenger_id", passengerId);
        putBooleanArgument("is_normal_back", isNormalBack);
        // from_channel is stored one lower than channel, so channel 1 becomes 0 and channel 0
        // becomes -1.
        putIntArgument("from_channel", channel - 1);
        // The cast to Serializable succeeds for any ArrayList, because ArrayList implements
        // Serializable, and it also succeeds for null.
        putSerializableArgument("init_credential_types", (Serializable) credentialTypes);
        // list_default_credential_type is put only when the string is not blank. For null, empty
        // or whitespace input, this call does not set the key.
        if (!StringUtil.isBlank(defaultCredentialType)) {
            putStringArgument("list_default_credential_type", defaultCredentialType);
        }
        openDestination(Destination.EDIT_PASSENGER, false, null);
    }

    /**
     * Tab identities used by onNavigate, popToRootPage, getPageInfo and applyPageStyle, and also
     * the type of startState. MESSAGE and HOMEPAGE_WEBVIEW have no case of their own in onNavigate
     * or popToRootPage, so they take the default branch there.
     */
    public static enum PageType {
        HOMEPAGE,
        DISCOVER_OR_V3SPECIAL,
        HUNT,
        MY,
        MESSAGE,
        ORDER,
        TODAY_SPECIAL,
        HOMEPAGE_WEBVIEW
    }

    /**
     * Posts an Index event whose value depends on the tab: 0 for HOMEPAGE, 1 for HUNT, 2 for both
     * DISCOVER_OR_V3SPECIAL and TODAY_SPECIAL, and 3 for MY. MESSAGE, ORDER and HOMEPAGE_WEBVIEW
     * post nothing. The method is static and reads no controller state.
     */
    public static void applyPageStyle(final NavigationController.PageType pageType) {
        switch (pageType) {
            case HOMEPAGE:
                EventBus.getDefault().post(new Index(0));
                break;
            case DISCOVER_OR_V3SPECIAL:
            case TODAY_SPECIAL:
                EventBus.getDefault().post(new Index(2));
                break;
            case MY:
                EventBus.getDefault().post(new Index(3));
                break;
            case HUNT:
                EventBus.getDefault().post(new Index(1));
                break;
            case MESSAGE:
            case ORDER:
            default:
        }
    }

    /**
     * Acts only while the ORDER_LIST handler, a MessageBackHandler, is current. On any other page
     * the call does nothing.
     */
    public final void resetOrderListFilter(boolean reset) {
        if (router instanceof MessageBackHandler) {
            // The cast assumes that handler's destination is an OrderListFragment.
            OrderListFragment orderListFragment = (OrderListFragment) router.getDestination();
            orderListFragment.pendingStatus = "";
            // The pending status is cleared in either case. applyPendingStatus(0) is called
            // immediately only when reset is true.
            if (reset) {
                orderListFragment.applyPendingStatus(0);
            }
        }
    }

    @Override
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Each of the three handler types is tested in turn, and goBackInWebView is called only if
        // its destination is a BaseWebFragment. A non-web destination leaves handled false.
        if (router instanceof ReloadBackHandler) {
            ReloadBackHandler reloadHandler = (ReloadBackHandler) this.router;
            handled = reloadHandler.destination instanceof BaseWebFragment ?
                    ((BaseWebFragment) reloadHandler.destination).goBackInWebView() : false;
        } else if (router instanceof AccountBackHandler) {
            AccountBackHandler accountHandler = (AccountBackHandler) this.router;
            handled = accountHandler.destination instanceof BaseWebFragment ?
                    ((BaseWebFragment) accountHandler.destination).goBackInWebView() : false;
        } else if (router instanceof TicketSummaryFlow) {
            TicketSummaryFlow summaryFlow = (TicketSummaryFlow) this.router;
            handled = summaryFlow.destination instanceof BaseWebFragment ?
                    ((BaseWebFragment) summaryFlow.destination).goBackInWebView() : false;
        }
        // A true result from goBackInWebView consumes the key. Any other handler, a non-web
        // destination or a false result passes the key to BaseFlow.
        return handled ? true : super.handleKeyDown(keyCode, event);
    }

    @Override
    public final void onResultReceived(int requestCode, int resultCode) {
        super.onResultReceived(requestCode, resultCode);
        if (requestCode == 1) {
            if (resultCode == -1) {
                // Both branches skip the call when no handler is current.
                if (this.router != null) {
                    this.router.requestLogin();
                }
            } else if (resultCode == -2 && this.router != null) {
                this.router.routeBackFlow();
            }
        }
    }

    @Override
    protected final boolean allowBack() {
        return !(this.router instanceof RealTimePayBackHandler) &&
                !(this.router instanceof SubmitOrderFlow);
    }

    @Override
    public final void onNavigateWithHost(Destination destination, BaseFragment fragment) {
        // A destination without a case here leaves the router as it was, but it is still styled
        // below.
        switch (destination) {
            case ABOUT:
                if (this.aboutPage == null) {
                    this.aboutPage = new AboutPageController(this, Destination.ABOUT, fragment);
                }
                this.router = this.aboutPage;
                break;
            case COUPON_LIST:
                if (this.couponListPage == null) {
                    this.couponListPage = new VoucherBackHandler(this, Destination.COUPON_LIST, fragment);
                }
                this.router = this.couponListPage;
                break;
            case EDIT_PASSENGER:
                if (this.editPassengerPage == null) {
                    this.editPassengerPage = new PassengerSelectFlow(this, Destination.EDIT_PASSENGER, fragment);
                }
                this.router = this.editPassengerPage;
                break;
            case HELP:
                if (this.helpPage == null) {
                    this.helpPage = new HelpFlow(this, Destination.HELP, fragment);
                }
                this.router = this.helpPage;
                break;
            case LIST_PASSENGER:
                if (this.listPassengerPage == null) {
                    this.listPassengerPage = new PassengerListController(this, Destination.LIST_PASSENGER, fragment);
                }
                this.router = this.listPassengerPage;
                break;
            case ORDER_DETAIL:
                if (this.orderDetailPage == null) {
                    this.orderDetailPage = new OrderResultController(this, Destination.ORDER_DETAIL, fragment);
                }
                this.router = this.orderDetailPage;
                break;
            case SHARE:
                if (this.sharePage == null) {
                    this.sharePage = new ShareBackHandler(this, Destination.SHARE, fragment);
                }
                this.router = this.sharePage;
                break;
            case SUBMIT_ORDER_ONE_KEY:
                if (this.submitOrderOneKeyPage == null) {
                    this.submitOrderOneKeyPage = new PaymentFlowController(this, Destination.SUBMIT_ORDER_ONE_KEY, fragment);
                }
                this.router = this.submitOrderOneKeyPage;
                break;
            case SUBMIT_ORDER_ONE_YUAN:
                if (this.submitOrderOneYuanPage == null) {
                    this.submitOrderOneYuanPage = new PaymentOneYuanFlowController(this, Destination.SUBMIT_ORDER_ONE_YUAN, fragment);
                }
                this.router = this.submitOrderOneYuanPage;
                break;
            case TRANSACTION_LIST:
                if (this.transactionListPage == null) {
                    this.transactionListPage = new TransactionBackHandler(this, Destination.TRANSACTION_LIST, fragment);
                }
                this.router = this.transactionListPage;
                break;
            // Once initState has run, the fields for START_HOMEPAGE, START_HOMEPAGE_WEBVIEW,
            // START_HUNT, START_MY, START_DISCOVER and START_TODAY_SPECIAL are already set. Their
            // cases therefore only reselect the existing root and never attach the fragment.
            case START_HOMEPAGE:
                if (this.homepagePage == null) {
                    this.homepagePage = new TicketDetailFlow(this, Destination.START_HOMEPAGE, fragment);
                }
                this.router = this.homepagePage;
                break;
            case START_HOMEPAGE_WEBVIEW:
                if (this.homepageWebviewPage == null) {
                    this.homepageWebviewPage = new TicketSummaryFlow(this, Destination.START_HOMEPAGE_WEBVIEW, fragment);
                }
                this.router = this.homepageWebviewPage;
                break;
            case ORDER_LIST:
                if (this.orderListPage == null) {
                    this.orderListPage = new MessageBackHandler(this, Destination.ORDER_LIST, fragment);
                }
                this.router = this.orderListPage;
                break;
            case START_HUNT:
                if (this.huntPage == null) {
                    this.huntPage = new SearchResultFlow(this, Destination.START_HUNT, fragment);
                }
                this.router = this.huntPage;
                break;
            case START_MY:
                if (this.myPage == null) {
                    this.myPage = new HomepageController(this, Destination.START_MY, fragment);
                }
                this.router = this.myPage;
                break;
            case COUPON_INSTRUCTION:
                if (this.couponInstructionPage == null) {
                    this.couponInstructionPage = new CouponPickBackHandler(this, Destination.COUPON_INSTRUCTION, fragment);
                }
                this.router = this.couponInstructionPage;
                break;
            case ORDER_MODIFY:
                if (this.orderModifyPage == null) {
                    this.orderModifyPage = new OrderDetailBackHandler(this, Destination.ORDER_MODIFY, fragment);
                }
                this.router = this.orderModifyPage;
                break;
            case BANNER_URL_NAVIGATION:
                if (this.bannerUrlNavigationPage == null) {
                    this.bannerUrlNavigationPage = new HistoryBackHandler(this, Destination.BANNER_URL_NAVIGATION, fragment);
                }
                this.router = this.bannerUrlNavigationPage;
                break;
            case REAL_TIME_ORDER_DETAIL:
                if (this.realTimeOrderDetailPage == null) {
                    this.realTimeOrderDetailPage = new WaitForPayBackHandler(this, Destination.REAL_TIME_ORDER_DETAIL, fragment);
                }
                this.router = this.realTimeOrderDetailPage;
                break;
            case REAL_TIME_PAUSE_HUNTING:
                if (this.realTimePauseHuntingPage == null) {
                    this.realTimePauseHuntingPage = new TimeoutOrderBackHandler(this, Destination.REAL_TIME_PAUSE_HUNTING, fragment);
                }
                this.router = this.realTimePauseHuntingPage;
                break;
            case REAL_TIME_PAY:
                if (this.realTimePayPage == null) {
                    this.realTimePayPage = new PayBackHandler(this, Destination.REAL_TIME_PAY, fragment);
                }
                this.router = this.realTimePayPage;
                break;
            case START_DISCOVER:
                if (this.discoverPage == null) {
                    this.discoverPage = new AccountBackHandler(this, Destination.START_DISCOVER, fragment);
                }
                this.router = this.discoverPage;
                break;
            case HUNT_STEP_ONE:
                if (this.huntStepOnePage == null) {
                    this.huntStepOnePage = new DateFlow(this, Destination.HUNT_STEP_ONE, fragment);
                }
                this.router = this.huntStepOnePage;
                break;
            case MESSAGE:
                if (this.messagePage == null) {
                    this.messagePage = new MyPageController(this, Destination.MESSAGE, fragment);
                }
                this.router = this.messagePage;
                break;
            case HUNT_SEARCH_RESULT:
                if (this.huntSearchResultPage == null) {
                    this.huntSearchResultPage = new BudgetResultFlow(this, Destination.HUNT_SEARCH_RESULT, fragment);
                }
                this.router = this.huntSearchResultPage;
                break;
            case HUNT_DETAIL:
                if (this.huntDetailPage == null) {
                    this.huntDetailPage = new SettingFlow(this, Destination.HUNT_DETAIL, fragment);
                }
                this.router = this.huntDetailPage;
                break;
            case INVITE:
                if (this.invitePage == null) {
                    this.invitePage = new InviteBackAction(this, Destination.INVITE, fragment);
                }
                this.router = this.invitePage;
                break;
            case ORDER_INSURANCE:
                if (this.orderInsurancePage == null) {
                    this.orderInsurancePage = new SubmitOrderAction(this, Destination.ORDER_INSURANCE, fragment);
                }
                this.router = this.orderInsurancePage;
                break;
            case ORDER_ONE_KEY_MONITOR:
                if (this.orderOneKeyMonitorPage == null) {
                    this.orderOneKeyMonitorPage = new TicketListController(this, Destination.ORDER_ONE_KEY_MONITOR, fragment);
                }
                this.router = this.orderOneKeyMonitorPage;
                break;
            case ORDER_ONE_YUAN_MONITOR:
                if (this.orderOneYuanMonitorPage == null) {
                    this.orderOneYuanMonitorPage = new TicketListRefreshController(this, Destination.ORDER_ONE_YUAN_MONITOR, fragment);
                }
                this.router = this.orderOneYuanMonitorPage;
                break;
            case SUBMIT_ORDER_SWITCH_ONE_YUAN:
                if (this.submitOrderSwitchOneYuanPage == null) {
                    this.submitOrderSwitchOneYuanPage = new OneYuanPayBackHandler(this, Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, fragment);
                }
                this.router = this.submitOrderSwitchOneYuanPage;
                break;
            case HUNT_SEARCH_RESULT_HIGH_BUDGET:
                if (this.huntSearchResultHighBudgetPage == null) {
                    this.huntSearchResultHighBudgetPage = new HuntFlow(this, Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET, fragment);
                }
                this.router = this.huntSearchResultHighBudgetPage;
                break;
            case FEEDBACK_LIST:
                if (this.feedbackListPage == null) {
                    this.feedbackListPage = new ContactFlow(this, Destination.FEEDBACK_LIST, fragment);
                }
                this.router = this.feedbackListPage;
                break;
            case CITY_INTRO:
                if (this.cityIntroPage == null) {
                    this.cityIntroPage = new CityBackHandler(this, Destination.CITY_INTRO, fragment);
                }
                this.router = this.cityIntroPage;
                break;
            case ORDER_MORE_SPECIAL_DEAL:
                if (this.orderMoreSpecialDealPage == null) {
                    this.orderMoreSpecialDealPage = new OrderDetailController(this, Destination.ORDER_MORE_SPECIAL_DEAL, fragment);
                }
                this.router = this.orderMoreSpecialDealPage;
                break;
            case ORDER_INSTRUCTION:
                if (this.orderInstructionPage == null) {
                    this.orderInstructionPage = new OrderDetailContextController(this, Destination.ORDER_INSTRUCTION, fragment);
                }
                this.router = this.orderInstructionPage;
                break;
            case ORDER_INSURANCE_DETAIL:
                if (this.orderInsuranceDetailPage == null) {
                    this.orderInsuranceDetailPage = new OrderDetailAction(this, Destination.ORDER_INSURANCE_DETAIL, fragment);
                }
                this.router = this.orderInsuranceDetailPage;
                break;
            case ORDERING_SHARE:
                if (this.orderingSharePage == null) {
                    this.orderingSharePage = new RedbagBackHandler(this, Destination.ORDERING_SHARE, fragment);
                }
                this.router = this.orderingSharePage;
                break;
            case COUPON_AD:
                if (this.couponAdPage == null) {
                    this.couponAdPage = new CouponListBackHandler(this, Destination.COUPON_AD, fragment);
                }
                this.router = this.couponAdPage;
                break;
            case SPECIAL_OFF_INSTRUCTION:
                if (this.specialOffInstructionPage == null) {
                    this.specialOffInstructionPage = new PayInfoBackHandler(this, Destination.SPECIAL_OFF_INSTRUCTION, fragment);
                }
                this.router = this.specialOffInstructionPage;
                break;
            case HUNT_ORDER_SUBMITTED:
                if (this.huntOrderSubmittedPage == null) {
                    this.huntOrderSubmittedPage = new SubmitOrderFlow(this, Destination.HUNT_ORDER_SUBMITTED, fragment);
                }
                this.router = this.huntOrderSubmittedPage;
                break;
            case REALTIME_ORDER_SUBMITTED:
                if (this.realtimeOrderSubmittedPage == null) {
                    this.realtimeOrderSubmittedPage = new RealTimePayBackHandler(this, Destination.REALTIME_ORDER_SUBMITTED, fragment);
                }
                this.router = this.realtimeOrderSubmittedPage;
                break;
            case HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND:
                if (this.huntLowPriceRecommendPage == null) {
                    this.huntLowPriceRecommendPage = new BudgetFlow(this, Destination.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, fragment);
                }
                this.router = this.huntLowPriceRecommendPage;
                break;
            case SUBMIT_ORDER_MODIFY:
                if (this.submitOrderModifyPage == null) {
                    this.submitOrderModifyPage = new PaymentOneKeyController(this, Destination.SUBMIT_ORDER_MODIFY, fragment);
                }
                this.router = this.submitOrderModifyPage;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED:
                if (this.switchOneYuanOrderSubmittedPage == null) {
                    this.switchOneYuanOrderSubmittedPage = new SwitchOneKeyBackHandler(this, Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, fragment);
                }
                this.router = this.switchOneYuanOrderSubmittedPage;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER:
                if (this.switchOneYuanChoosePassengerPage == null) {
                    this.switchOneYuanChoosePassengerPage = new OrderDetailRefreshController(this, Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, fragment);
                }
                this.router = this.switchOneYuanChoosePassengerPage;
                break;
            case REALTIME_ONE_YUAN_MATCH_DETAIL:
                if (this.realtimeOneYuanMatchDetailPage == null) {
                    this.realtimeOneYuanMatchDetailPage = new OneYuanMonitorController(this, Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, fragment);
                }
                this.router = this.realtimeOneYuanMatchDetailPage;
                break;
            case START_TODAY_SPECIAL:
                if (this.todaySpecialPage == null) {
                    this.todaySpecialPage = new GroupListBackHandler(this, Destination.START_TODAY_SPECIAL, fragment);
                }
                this.router = this.todaySpecialPage;
                break;
            case CHOOSE_COUPON:
                if (this.chooseCouponPage == null) {
                    this.chooseCouponPage = new OrderSubmitBackHandler(this, Destination.CHOOSE_COUPON, fragment);
                }
                this.router = this.chooseCouponPage;
                break;
            case OFFICIAL_REALTIME_ORDER_DETAIL:
                if (this.officialRealtimeOrderDetailPage == null) {
                    this.officialRealtimeOrderDetailPage = new ChoiseSellerBackHandler(this, Destination.OFFICIAL_REALTIME_ORDER_DETAIL, fragment);
                }
                this.router = this.officialRealtimeOrderDetailPage;
                break;
            case OFFICIAL_INJECT_JS_WEBVIEW:
                if (this.officialInjectJsWebviewPage == null) {
                    this.officialInjectJsWebviewPage = new ReturnUrlAction(this, Destination.OFFICIAL_INJECT_JS_WEBVIEW, fragment);
                }
                this.router = this.officialInjectJsWebviewPage;
                break;
            case WEBVIEW_ORDER_DETAIL:
                if (this.webviewOrderDetailPage == null) {
                    this.webviewOrderDetailPage = new WebsiteSuccessBackHandler(this, Destination.WEBVIEW_ORDER_DETAIL, fragment);
                }
                this.router = this.webviewOrderDetailPage;
                break;
            case BRAND_WEBVIEW:
                if (this.brandWebviewPage == null) {
                    this.brandWebviewPage = new WebviewBackHandler(this, Destination.BRAND_WEBVIEW, fragment);
                }
                this.router = this.brandWebviewPage;
                break;
            case PAY_SUCCESS_WEBVIEW:
                if (this.paySuccessWebviewPage == null) {
                    this.paySuccessWebviewPage = new TabBackHandler(this, Destination.PAY_SUCCESS_WEBVIEW, fragment);
                }
                this.router = this.paySuccessWebviewPage;
                break;
            case CONTACT_INFO:
                if (this.contactInfoPage == null) {
                    this.contactInfoPage = new MyBackHandler(this, Destination.CONTACT_INFO, fragment);
                }
                this.router = this.contactInfoPage;
                break;
        }

        // Logs a warning through Bugly's log with the chosen handler and the fragment that was
        // passed in, which can differ from the handler's own fragment when the handler was reused.
        BuglyLog.w("NavState", "restore set current state:" + this.router + ", fragment:" + fragment);
        // Styling is keyed on the requested destination, not on the handler, and it runs after the
        // router has been set.
        applyDestinationStyle(destination);
    }

    @Override
    public final void openDestination(Destination destination, boolean isBack, PageRouter pageRouter) {
        switch (destination) {
            case ABOUT:
                if (this.aboutPage == null) {
                    this.aboutPage = new AboutPageController(this, Destination.ABOUT);
                }
                this.router = this.aboutPage;
                break;
            case COUPON_LIST:
                if (this.couponListPage == null) {
                    this.couponListPage = new VoucherBackHandler(this, Destination.COUPON_LIST);
                }
                this.router = this.couponListPage;
                break;
            case EDIT_PASSENGER:
                if (this.editPassengerPage == null) {
                    this.editPassengerPage = new PassengerSelectFlow(this, Destination.EDIT_PASSENGER);
                }
                this.router = this.editPassengerPage;
                break;
            case HELP:
                if (this.helpPage == null) {
                    this.helpPage = new HelpFlow(this, Destination.HELP);
                }
                this.router = this.helpPage;
                break;
            case LIST_PASSENGER:
                if (this.listPassengerPage == null) {
                    this.listPassengerPage = new PassengerListController(this, Destination.LIST_PASSENGER);
                }
                this.router = this.listPassengerPage;
                break;
            case ORDER_DETAIL:
                if (this.orderDetailPage == null) {
                    this.orderDetailPage = new OrderResultController(this, Destination.ORDER_DETAIL);
                }
                this.router = this.orderDetailPage;
                break;
            case SHARE:
                if (this.sharePage == null) {
                    this.sharePage = new ShareBackHandler(this, Destination.SHARE);
                }
                this.router = this.sharePage;
                break;
            case SUBMIT_ORDER_ONE_KEY:
                if (this.submitOrderOneKeyPage == null) {
                    this.submitOrderOneKeyPage = new PaymentFlowController(this, Destination.SUBMIT_ORDER_ONE_KEY);
                }
                this.router = this.submitOrderOneKeyPage;
                break;
            case SUBMIT_ORDER_ONE_YUAN:
                if (this.submitOrderOneYuanPage == null) {
                    this.submitOrderOneYuanPage = new PaymentOneYuanFlowController(this, Destination.SUBMIT_ORDER_ONE_YUAN);
                }
                this.router = this.submitOrderOneYuanPage;
                break;
            case TRANSACTION_LIST:
                if (this.transactionListPage == null) {
                    this.transactionListPage = new TransactionBackHandler(this, Destination.TRANSACTION_LIST);
                }
                this.router = this.transactionListPage;
                break;
            // The tab-root cases normally find their fields already set by initState, so they only
            // switch the router.
            case START_HOMEPAGE:
                if (this.homepagePage == null) {
                    this.homepagePage = new TicketDetailFlow(this, Destination.START_HOMEPAGE);
                }
                this.router = this.homepagePage;
                break;
            case START_HOMEPAGE_WEBVIEW:
                if (this.homepageWebviewPage == null) {
                    this.homepageWebviewPage = new TicketSummaryFlow(this, Destination.START_HOMEPAGE_WEBVIEW);
                }
                this.router = this.homepageWebviewPage;
                break;
            // The order list handler is a MessageBackHandler. resetOrderListFilter tests for that
            // type to know when this page is current.
            case ORDER_LIST:
                if (this.orderListPage == null) {
                    this.orderListPage = new MessageBackHandler(this, Destination.ORDER_LIST);
                }
                this.router = this.orderListPage;
                break;
            case START_HUNT:
                if (this.huntPage == null) {
                    this.huntPage = new SearchResultFlow(this, Destination.START_HUNT);
                }
                this.router = this.huntPage;
                break;
            case START_MY:
                if (this.myPage == null) {
                    this.myPage = new HomepageController(this, Destination.START_MY);
                }
                this.router = this.myPage;
                break;
            case COUPON_INSTRUCTION:
                if (this.couponInstructionPage == null) {
                    this.couponInstructionPage = new CouponPickBackHandler(this, Destination.COUPON_INSTRUCTION);
                }
                this.router = this.couponInstructionPage;
                break;
            case ORDER_MODIFY:
                if (this.orderModifyPage == null) {
                    this.orderModifyPage = new OrderDetailBackHandler(this, Destination.ORDER_MODIFY);
                }
                this.router = this.orderModifyPage;
                break;
            case BANNER_URL_NAVIGATION:
                if (this.bannerUrlNavigationPage == null) {
                    this.bannerUrlNavigationPage = new HistoryBackHandler(this, Destination.BANNER_URL_NAVIGATION);
                }
                this.router = this.bannerUrlNavigationPage;
                break;
            case REAL_TIME_ORDER_DETAIL:
                if (this.realTimeOrderDetailPage == null) {
                    this.realTimeOrderDetailPage = new WaitForPayBackHandler(this, Destination.REAL_TIME_ORDER_DETAIL);
                }
                this.router = this.realTimeOrderDetailPage;
                break;
            case REAL_TIME_PAUSE_HUNTING:
                if (this.realTimePauseHuntingPage == null) {
                    this.realTimePauseHuntingPage = new TimeoutOrderBackHandler(this, Destination.REAL_TIME_PAUSE_HUNTING);
                }
                this.router = this.realTimePauseHuntingPage;
                break;
            case REAL_TIME_PAY:
                if (this.realTimePayPage == null) {
                    this.realTimePayPage = new PayBackHandler(this, Destination.REAL_TIME_PAY);
                }
                this.router = this.realTimePayPage;
                break;
            case START_DISCOVER:
                if (this.discoverPage == null) {
                    this.discoverPage = new AccountBackHandler(this, Destination.START_DISCOVER);
                }
                this.router = this.discoverPage;
                break;
            case HUNT_STEP_ONE:
                if (this.huntStepOnePage == null) {
                    this.huntStepOnePage = new DateFlow(this, Destination.HUNT_STEP_ONE);
                }
                this.router = this.huntStepOnePage;
                break;
            case MESSAGE:
                if (this.messagePage == null) {
                    this.messagePage = new MyPageController(this, Destination.MESSAGE);
                }
                this.router = this.messagePage;
                break;
            case HUNT_SEARCH_RESULT:
                if (this.huntSearchResultPage == null) {
                    this.huntSearchResultPage = new BudgetResultFlow(this, Destination.HUNT_SEARCH_RESULT);
                }
                this.router = this.huntSearchResultPage;
                break;
            case HUNT_DETAIL:
                if (this.huntDetailPage == null) {
                    this.huntDetailPage = new SettingFlow(this, Destination.HUNT_DETAIL);
                }
                this.router = this.huntDetailPage;
                break;
            case INVITE:
                if (this.invitePage == null) {
                    this.invitePage = new InviteBackAction(this, Destination.INVITE);
                }
                this.router = this.invitePage;
                break;
            case ORDER_INSURANCE:
                if (this.orderInsurancePage == null) {
                    this.orderInsurancePage = new SubmitOrderAction(this, Destination.ORDER_INSURANCE);
                }
                this.router = this.orderInsurancePage;
                break;
            case ORDER_ONE_KEY_MONITOR:
                if (this.orderOneKeyMonitorPage == null) {
                    this.orderOneKeyMonitorPage = new TicketListController(this, Destination.ORDER_ONE_KEY_MONITOR);
                }
                this.router = this.orderOneKeyMonitorPage;
                break;
            case ORDER_ONE_YUAN_MONITOR:
                if (this.orderOneYuanMonitorPage == null) {
                    this.orderOneYuanMonitorPage = new TicketListRefreshController(this, Destination.ORDER_ONE_YUAN_MONITOR);
                }
                this.router = this.orderOneYuanMonitorPage;
                break;
            case SUBMIT_ORDER_SWITCH_ONE_YUAN:
                if (this.submitOrderSwitchOneYuanPage == null) {
                    this.submitOrderSwitchOneYuanPage = new OneYuanPayBackHandler(this, Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN);
                }
                this.router = this.submitOrderSwitchOneYuanPage;
                break;
            case HUNT_SEARCH_RESULT_HIGH_BUDGET:
                if (this.huntSearchResultHighBudgetPage == null) {
                    this.huntSearchResultHighBudgetPage = new HuntFlow(this, Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET);
                }
                this.router = this.huntSearchResultHighBudgetPage;
                break;
            case FEEDBACK_LIST:
                if (this.feedbackListPage == null) {
                    this.feedbackListPage = new ContactFlow(this, Destination.FEEDBACK_LIST);
                }
                this.router = this.feedbackListPage;
                break;
            case CITY_INTRO:
                if (this.cityIntroPage == null) {
                    this.cityIntroPage = new CityBackHandler(this, Destination.CITY_INTRO);
                }
                this.router = this.cityIntroPage;
                break;
            case ORDER_MORE_SPECIAL_DEAL:
                if (this.orderMoreSpecialDealPage == null) {
                    this.orderMoreSpecialDealPage = new OrderDetailController(this, Destination.ORDER_MORE_SPECIAL_DEAL);
                }
                this.router = this.orderMoreSpecialDealPage;
                break;
            case ORDER_INSTRUCTION:
                if (this.orderInstructionPage == null) {
                    this.orderInstructionPage = new OrderDetailContextController(this, Destination.ORDER_INSTRUCTION);
                }
                this.router = this.orderInstructionPage;
                break;
            case ORDER_INSURANCE_DETAIL:
                if (this.orderInsuranceDetailPage == null) {
                    this.orderInsuranceDetailPage = new OrderDetailAction(this, Destination.ORDER_INSURANCE_DETAIL);
                }
                this.router = this.orderInsuranceDetailPage;
                break;
            case ORDERING_SHARE:
                if (this.orderingSharePage == null) {
                    this.orderingSharePage = new RedbagBackHandler(this, Destination.ORDERING_SHARE);
                }
                this.router = this.orderingSharePage;
                break;
            case COUPON_AD:
                if (this.couponAdPage == null) {
                    this.couponAdPage = new CouponListBackHandler(this, Destination.COUPON_AD);
                }
                this.router = this.couponAdPage;
                break;
            case SPECIAL_OFF_INSTRUCTION:
                if (this.specialOffInstructionPage == null) {
                    this.specialOffInstructionPage = new PayInfoBackHandler(this, Destination.SPECIAL_OFF_INSTRUCTION);
                }
                this.router = this.specialOffInstructionPage;
                break;
            case HUNT_ORDER_SUBMITTED:
                if (this.huntOrderSubmittedPage == null) {
                    this.huntOrderSubmittedPage = new SubmitOrderFlow(this, Destination.HUNT_ORDER_SUBMITTED);
                }
                this.router = this.huntOrderSubmittedPage;
                break;
            case REALTIME_ORDER_SUBMITTED:
                if (this.realtimeOrderSubmittedPage == null) {
                    this.realtimeOrderSubmittedPage = new RealTimePayBackHandler(this, Destination.REALTIME_ORDER_SUBMITTED);
                }
                this.router = this.realtimeOrderSubmittedPage;
                break;
            case HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND:
                if (this.huntLowPriceRecommendPage == null) {
                    this.huntLowPriceRecommendPage = new BudgetFlow(this, Destination.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND);
                }
                this.router = this.huntLowPriceRecommendPage;
                break;
            case SUBMIT_ORDER_MODIFY:
                if (this.submitOrderModifyPage == null) {
                    this.submitOrderModifyPage = new PaymentOneKeyController(this, Destination.SUBMIT_ORDER_MODIFY);
                }
                this.router = this.submitOrderModifyPage;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED:
                if (this.switchOneYuanOrderSubmittedPage == null) {
                    this.switchOneYuanOrderSubmittedPage = new SwitchOneKeyBackHandler(this, Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED);
                }
                this.router = this.switchOneYuanOrderSubmittedPage;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER:
                if (this.switchOneYuanChoosePassengerPage == null) {
                    this.switchOneYuanChoosePassengerPage = new OrderDetailRefreshController(this, Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER);
                }
                this.router = this.switchOneYuanChoosePassengerPage;
                break;
            case REALTIME_ONE_YUAN_MATCH_DETAIL:
                if (this.realtimeOneYuanMatchDetailPage == null) {
                    this.realtimeOneYuanMatchDetailPage = new OneYuanMonitorController(this, Destination.REALTIME_ONE_YUAN_MATCH_DETAIL);
                }
                this.router = this.realtimeOneYuanMatchDetailPage;
                break;
            case START_TODAY_SPECIAL:
                if (this.todaySpecialPage == null) {
                    this.todaySpecialPage = new GroupListBackHandler(this, Destination.START_TODAY_SPECIAL);
                }
                this.router = this.todaySpecialPage;
                break;
            case CHOOSE_COUPON:
                if (this.chooseCouponPage == null) {
                    this.chooseCouponPage = new OrderSubmitBackHandler(this, Destination.CHOOSE_COUPON);
                }
                this.router = this.chooseCouponPage;
                break;
            case OFFICIAL_REALTIME_ORDER_DETAIL:
                if (this.officialRealtimeOrderDetailPage == null) {
                    this.officialRealtimeOrderDetailPage = new ChoiseSellerBackHandler(this, Destination.OFFICIAL_REALTIME_ORDER_DETAIL);
                }
                this.router = this.officialRealtimeOrderDetailPage;
                break;
            case OFFICIAL_INJECT_JS_WEBVIEW:
                if (this.officialInjectJsWebviewPage == null) {
                    this.officialInjectJsWebviewPage = new ReturnUrlAction(this, Destination.OFFICIAL_INJECT_JS_WEBVIEW);
                }
                this.router = this.officialInjectJsWebviewPage;
                break;
            case WEBVIEW_ORDER_DETAIL:
                if (this.webviewOrderDetailPage == null) {
                    this.webviewOrderDetailPage = new WebsiteSuccessBackHandler(this, Destination.WEBVIEW_ORDER_DETAIL);
                }
                this.router = this.webviewOrderDetailPage;
                break;
            case BRAND_WEBVIEW:
                if (this.brandWebviewPage == null) {
                    this.brandWebviewPage = new WebviewBackHandler(this, Destination.BRAND_WEBVIEW);
                }
                this.router = this.brandWebviewPage;
                break;
            case PAY_SUCCESS_WEBVIEW:
                if (this.paySuccessWebviewPage == null) {
                    this.paySuccessWebviewPage = new TabBackHandler(this, Destination.PAY_SUCCESS_WEBVIEW);
                }
                this.router = this.paySuccessWebviewPage;
                break;
            case CONTACT_INFO:
                if (this.contactInfoPage == null) {
                    this.contactInfoPage = new MyBackHandler(this, Destination.CONTACT_INFO);
                }
                this.router = this.contactInfoPage;
                break;
        }

        // Back navigation and every DefaultBackHandler (which includes all tab roots) are restored
        // from the pending arguments. Forward opens of other pages go through routeCurrent instead.
        if (isBack || this.router instanceof DefaultBackHandler) {
            this.router.restore(this.arguments);
        } else {
            this.router.routeCurrent();
        }

        // Logs a warning through Bugly's log with the handler that is now current and the isBack
        // flag.
        BuglyLog.w("NavState", "current state:" + this.router + ", isBack:" + isBack);
        applyDestinationStyle(destination);
        // The event is posted last, so the handler receives it after it has been restored or
        // routed and the style has been applied. Callers within this class pass null for
        // pageRouter.
        this.router.postRouteEvent(isBack, pageRouter);
    }

    /**
     * Chooses the value passed to checkPermission for each destination. It reads this.router and
     * the activity, so callers run it only after the router has been set for the destination.
     */
    private void applyDestinationStyle(Destination destination) {
        if (destination == Destination.START_HOMEPAGE) {
            // For START_HOMEPAGE the router is the native homepage handler at this point, so its
            // own page code is passed.
            checkPermission(this.router.getPageCode());
        } else if (destination == Destination.REALTIME_ORDER_SUBMITTED || destination == Destination.HUNT_ORDER_SUBMITTED || destination == Destination.START_HUNT || destination == Destination.START_TODAY_SPECIAL || destination == Destination.START_MY || destination == Destination.START_HOMEPAGE_WEBVIEW) {
            // The two order-submitted pages and the other tab roots, except discover, all pass 0.
            checkPermission(0);
        } else if (destination == Destination.CITY_INTRO) {
            // The string is read as ARGB, with alpha aa over black, and is parsed again on every
            // call.
            checkPermission(Color.parseColor("#aa000000"));
        } else if (destination == Destination.START_DISCOVER) {
            // For discover, the session info flag decides between -1 and the activity's status bar
            // colour.
            if (AppUtil.getSessionInfo().enable) {
                checkPermission(-1);
            } else {
                checkPermission(this.activity.getStatusBarColor());
            }
        } else {
            // Every destination not named above falls back to the activity's status bar colour.
            checkPermission(this.activity.getStatusBarColor());
        }
    }

    /**
     * Resolves uri to a DeepLinkAction through UriRouteFactory, passing this controller and false,
     * and then performs that action with true.
     */
    public final void popPageByName(String uri) {
        DeepLinkAction action = UriRouteFactory.createHandler(this, uri, false);
        // When the factory returns null, for example for a uri it does not route, the call does
        // nothing.
        if (action != null) {
            action.perform(true);
        }
    }

    /**
     * Returns the destination fragment of a tab's root handler, or null for MESSAGE, ORDER and
     * HOMEPAGE_WEBVIEW.
     */
    public final BaseFragment getPageInfo(NavigationController.PageType pageType) {
        BaseFragment fragment = null;
        switch (pageType) {
            case HOMEPAGE:
                // The homepage choice uses the same ver3Switch test as initState. The handler
                // fields are read without null checks, so initState must have run first.
                if (ConfigManager.getInstance().configStore.ver3Switch.enable) {
                    fragment = this.homepageWebviewPage.destination;
                } else {
                    fragment = this.homepagePage.destination;
                }
                break;
            case DISCOVER_OR_V3SPECIAL:
                fragment = this.discoverPage.destination;
                break;
            case MY:
                fragment = this.myPage.destination;
                break;
            case HUNT:
                fragment = this.huntPage.destination;
                break;
            case TODAY_SPECIAL:
                fragment = this.todaySpecialPage.destination;
                break;
            default:
                break;
        }
        return fragment;
    }
}
