/*
 * Drives screen navigation for a tabbed host activity by keeping one back-handler object per
 * Screen and pointing the inherited state field at whichever handler is current. navigateTo and
 * restoreFragment share the same Screen-to-handler table: each creates a handler on first use,
 * reuses it afterwards and then sets the status bar; navigateTo also runs the handler's enter or
 * exit and state-change callbacks. Tab resets and order-detail deep links rewind the stack by
 * calling routeToScreen(true) on the current state until a tab root is reached, and they notify
 * other components through EventBus Counter events. The five tab-root handlers built in
 * initFragments must exist before onResumeHook, switchTab, popToTabRoot or getTabBase run, because
 * those methods read the root fields without null checks.
 */
package com.rentenor.ticket.activity.fragment;

import android.graphics.Color;
import android.view.KeyEvent;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.back.AboutBackHandler;
import com.rentenor.ticket.activity.back.BaseBackHandler;
import com.rentenor.ticket.activity.back.BudgetBack;
import com.rentenor.ticket.activity.back.CacheBackHandler;
import com.rentenor.ticket.activity.back.ChoiceSellerBackHandler;
import com.rentenor.ticket.activity.back.ContactBackHandler;
import com.rentenor.ticket.activity.back.CouponBackHandler;
import com.rentenor.ticket.activity.back.CouponDetailBackHandler;
import com.rentenor.ticket.activity.back.CouponSelectBackHandler;
import com.rentenor.ticket.activity.back.DateBackHandler;
import com.rentenor.ticket.activity.back.DefaultBackHandler;
import com.rentenor.ticket.activity.back.HelpBackHandler;
import com.rentenor.ticket.activity.back.HomeBackHandler;
import com.rentenor.ticket.activity.back.HomepageBackHandler;
import com.rentenor.ticket.activity.back.HuntDetailBack;
import com.rentenor.ticket.activity.back.HuntStepBack;
import com.rentenor.ticket.activity.back.InviteBack;
import com.rentenor.ticket.activity.back.MyAccountBackHandler;
import com.rentenor.ticket.activity.back.MyPageBackHandler;
import com.rentenor.ticket.activity.back.OneKeyOrderBackHandler;
import com.rentenor.ticket.activity.back.OneYuanBackHandler;
import com.rentenor.ticket.activity.back.OneYuanMonitorBackHandler;
import com.rentenor.ticket.activity.back.OneYuanPaymentBackHandler;
import com.rentenor.ticket.activity.back.OrderBackHandler;
import com.rentenor.ticket.activity.back.OrderDetailAltBackHandler;
import com.rentenor.ticket.activity.back.OrderDetailBack;
import com.rentenor.ticket.activity.back.OrderDetailBackHandler;
import com.rentenor.ticket.activity.back.OrderDetailReset;
import com.rentenor.ticket.activity.back.OrderDetailSelfBackHandler;
import com.rentenor.ticket.activity.back.OrderEditBackHandler;
import com.rentenor.ticket.activity.back.OrderFlowBackHandler;
import com.rentenor.ticket.activity.back.OrderListBackHandler;
import com.rentenor.ticket.activity.back.PassengerBackHandler;
import com.rentenor.ticket.activity.back.PassengerListBack;
import com.rentenor.ticket.activity.back.PassengerSelectBack;
import com.rentenor.ticket.activity.back.PayBackHandler;
import com.rentenor.ticket.activity.back.PayInfoBackHandler;
import com.rentenor.ticket.activity.back.PayWaitBackHandler;
import com.rentenor.ticket.activity.back.PaymentOneKeyBackHandler;
import com.rentenor.ticket.activity.back.PostBackHandler;
import com.rentenor.ticket.activity.back.RealTimePayBackHandler;
import com.rentenor.ticket.activity.back.RedbagBackHandler;
import com.rentenor.ticket.activity.back.ReturnUrlBack;
import com.rentenor.ticket.activity.back.SettingBackHandler;
import com.rentenor.ticket.activity.back.ShareBackHandler;
import com.rentenor.ticket.activity.back.ShortcutBackHandler;
import com.rentenor.ticket.activity.back.SubmitOrderBack;
import com.rentenor.ticket.activity.back.SwitchOneYuanBackHandler;
import com.rentenor.ticket.activity.back.TicketListAltBackHandler;
import com.rentenor.ticket.activity.back.TicketListBackHandler;
import com.rentenor.ticket.activity.back.TimeoutOrderBackHandler;
import com.rentenor.ticket.activity.back.TransactionListBackHandler;
import com.rentenor.ticket.activity.back.VoucherListBackHandler;
import com.rentenor.ticket.activity.back.WebsiteBackHandler;
import com.rentenor.ticket.activity.homepage.HuntStartFragment;
import com.rentenor.ticket.activity.homepage.OrderListFragment;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.model.Account;
import com.rentenor.ticket.model.type.Counter;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.listener.RequestResult.RequestType;
import com.rentenor.ticket.scheme.SchemeHandler;
import com.rentenor.ticket.scheme.UriRouter;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.tencent.bugly.crashreport.BuglyLog;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Concrete controller that adds, on top of NavigationController, the screen table, tab switching,
 * order-detail routing, key and activity-result forwarding, and status bar colouring. It reads and
 * writes the inherited state, startScreen, started and pageState fields.
 */
public final class NavigationController2 extends NavigationController {

    /**
     * Bottom tabs the controller can switch to. Only HOMEPAGE, DISCOVER, HUNT, MY and
     * TODAY_SPECIAL have a root handler in switchTab and getTabBase. MESSAGE and ORDER fall to the
     * default branches, where switchTab leaves state as the superclass left it and getTabBase
     * returns null.
     */
    public enum TabType {

        HOMEPAGE, DISCOVER, HUNT, MY, MESSAGE, ORDER, TODAY_SPECIAL
    }

    private static boolean sTabsReady;

    /**
     * Each field below holds the single handler for one Screen, as the assignments in navigateTo
     * and restoreFragment show; the handler class names do not match the screen names, so map them
     * by those switch statements. The tab-root fields are filled eagerly by initFragments. All
     * other fields stay null until their screen is first reached and are then reused for the
     * controller's lifetime.
     */
    private PostBackHandler homepageFragment;
    private HomepageBackHandler myFragment;
    private PassengerBackHandler discoverFragment;
    private CacheBackHandler todayFragment;
    /**
     * Handler for START_HUNT; switchTab casts its fragment to HuntStartFragment.
     */
    private OrderDetailReset huntFragment;
    private MyPageBackHandler messageFragment;
    /**
     * Handler for ORDER_LIST; clearSearchText acts only while a MyAccountBackHandler is the
     * current state.
     */
    private MyAccountBackHandler orderListFragment;
    /**
     * Handler for ORDER_DETAIL; openOrderDetail's MY-tab loop stops rewinding once an
     * OrderFlowBackHandler is current.
     */
    private OrderFlowBackHandler orderDetailFragment;
    private PayWaitBackHandler realTimeOrderDetailFragment;
    private TimeoutOrderBackHandler realTimePauseFragment;
    private PayBackHandler realTimePayFragment;
    private BudgetBack lowPriceRecommendFragment;
    private HuntDetailBack highBudgetFragment;
    private DateBackHandler huntStepOneFragment;
    private HuntStepBack huntResultFragment;
    private SettingBackHandler huntDetailFragment;
    private InviteBack inviteFragment;
    private PassengerSelectBack orderInsuranceFragment;
    private TicketListBackHandler oneKeyMonitorFragment;
    private TicketListAltBackHandler oneYuanMonitorFragment;
    private OneYuanBackHandler switchOneYuanFragment;
    /**
     * Handler for HUNT_ORDER_SUBMITTED; canPopBack returns false while a SubmitOrderBack is
     * current.
     */
    private SubmitOrderBack huntSubmittedFragment;
    /**
     * Handler for REALTIME_ORDER_SUBMITTED; canPopBack returns false while a
     * RealTimePayBackHandler is current.
     */
    private RealTimePayBackHandler realtimeSubmittedFragment;
    private PaymentOneKeyBackHandler submitModifyFragment;
    private SwitchOneYuanBackHandler oneYuanOrderSubmittedFragment;
    private OrderDetailAltBackHandler oneYuanChoosePassengerFragment;
    /**
     * Handler for REALTIME_ONE_YUAN_MATCH_DETAIL, which is separate from oneYuanMonitorFragment
     * (ORDER_ONE_YUAN_MONITOR).
     */
    private OneYuanMonitorBackHandler oneYuanMonitorFragment2;
    private OrderListBackHandler bannerFragment;
    private OrderBackHandler editPassengerFragment;
    private AboutBackHandler aboutFragment;
    private HelpBackHandler helpFragment;
    private VoucherListBackHandler couponListFragment;
    private OrderEditBackHandler orderModifyFragment;
    private ShareBackHandler shareFragment;
    private OneKeyOrderBackHandler oneKeySubmitFragment;
    private OneYuanPaymentBackHandler oneYuanSubmitFragment;
    private PassengerListBack listPassengerFragment;
    private TransactionListBackHandler transactionListFragment;
    private CouponDetailBackHandler couponInstructionFragment;
    private ContactBackHandler feedbackFragment;
    private ChoiceSellerBackHandler officialRealtimeDetailFragment;
    private ReturnUrlBack officialWebviewFragment;
    private HomeBackHandler cityIntroFragment;
    private PayInfoBackHandler specialOffFragment;
    private RedbagBackHandler orderingShareFragment;
    private CouponBackHandler couponAdFragment;
    private OrderDetailBack insuranceDetailFragment;
    private OrderDetailSelfBackHandler orderInstructionFragment;
    private ShortcutBackHandler brandWebviewFragment;
    private OrderDetailBackHandler moreSpecialDealFragment;
    private WebsiteBackHandler webviewOrderDetailFragment;
    private CouponSelectBackHandler chooseCouponFragment;

    private long lastClickTime = 0L;
    private long lastActionTime = 0L;

    /**
     * The constructor only passes the host activity to the superclass and creates no handlers;
     * initFragments builds the tab roots.
     */
    public NavigationController2(final BaseActivity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();

        // Every time the host resumes, in-flight ApiRequester calls tagged by four tab roots are
        // cancelled: homepage, hunt, my and discover. The today-special root's tag is not among
        // them. These reads assume initFragments has already filled the fields.
        ApiRequester.cancelByTag(homepageFragment.getCancelTag());
        ApiRequester.cancelByTag(huntFragment.getCancelTag());
        ApiRequester.cancelByTag(myFragment.getCancelTag());
        ApiRequester.cancelByTag(discoverFragment.getCancelTag());
    }

    @Override
    protected void initFragments() {
        // Only the five tab roots are built up front, using the two-argument constructors without
        // a fragment. Every other handler is created on its first navigateTo or restoreFragment.
        homepageFragment = new PostBackHandler(this, Screen.START_HOMEPAGE);
        huntFragment = new OrderDetailReset(this, Screen.START_HUNT);
        myFragment = new HomepageBackHandler(this, Screen.START_MY);
        todayFragment = new CacheBackHandler(this, Screen.START_TODAY_SPECIAL);
        discoverFragment = new PassengerBackHandler(this, Screen.START_DISCOVER);

        // Starting on the homepage root means state is non-null as soon as this returns, which
        // onResumeHook and popToTabRoot rely on.
        this.state = homepageFragment;
    }

    @Override
    protected boolean isLoginScreen() {
        // A state counts as a login screen unless it is a DefaultBackHandler or a
        // PassengerBackHandler. Four of the tab roots are assignable to DefaultBackHandler, as the
        // targetFragment variable in popToTabRoot shows, so those roots answer false.
        return !(this.state instanceof DefaultBackHandler) && !(this.state instanceof PassengerBackHandler);
    }

    @Override
    public void switchTab(final TabType type) {
        // The superclass handles the switch first, and then state is repointed at the matching
        // root handler. MESSAGE and ORDER keep whatever state super left in place.
        super.switchTab(type);
        switch (type) {
            case HOMEPAGE:
                this.state = homepageFragment;
                break;
            case DISCOVER:
                this.state = discoverFragment;
                break;
            case MY:
                this.state = myFragment;
                break;
            case HUNT:
                this.state = huntFragment;
                // The hunt root's fragment must be a HuntStartFragment, or this cast throws
                // ClassCastException. Entering through the tab sets its isHomepage flag to false.
                final HuntStartFragment f = (HuntStartFragment) this.state.fragment;
                f.isHomepage = false;
                break;
            case TODAY_SPECIAL:
                this.state = todayFragment;
                break;
            default:
                break;
        }
    }

    public void popToTabRoot() {
        // Nothing happens until the superclass has recorded a startScreen tab.
        if (super.startScreen != null) {
            DefaultBackHandler targetFragment;
            // TODAY_SPECIAL, MESSAGE and ORDER fall to default and rewind toward the homepage
            // root, not toward a root of their own.
            switch (super.startScreen) {
                case HOMEPAGE:
                    targetFragment = this.homepageFragment;
                    break;
                case DISCOVER:
                    targetFragment = this.discoverFragment;
                    break;
                case MY:
                    targetFragment = this.myFragment;
                    break;
                case HUNT:
                    targetFragment = this.huntFragment;
                    break;
                default:
                    targetFragment = this.homepageFragment;
                    break;
            }
            // Each routeToScreen(true) call is relied on to step state back by one screen. The
            // loop ends when state is the target root, or after 10 calls so that a back chain that
            // never yields targetFragment cannot loop forever. Example: three screens stacked
            // above the homepage root take three iterations and leave i at 7.
            for (int i = 10; (this.state != targetFragment) && (i > 0); i--) {
                this.state.routeToScreen(true);
            }
        }
    }

    public void resetToHome() {
        // The stack is rewound first and only then is Counter(1) posted, the same value
        // postTabEvent sends for HUNT. Subscribers therefore see the event with the stack already
        // at its root.
        popToTabRoot();
        EventBus.getDefault().post(new Counter(1));
    }

    public void openWithEvent(final String token, final String pwd, final String openid, final boolean hiFansLogin) {
        // Performs the same rewind and Counter(1) as resetToHome before the login data goes out.
        popToTabRoot();
        EventBus.getDefault().post(new Counter(1));
        // Account's constructor receives openid first, then token, pwd and the login flag, which
        // is not the order of this method's parameters.
        EventBus.getDefault().post(new Account(openid, token, pwd, hiFansLogin));
    }

    @Override
    public void onPause() {
        super.onPause();

        // An order id that arrived before the controller started is replayed here once started is
        // true; StringUtil.isBlank skips a null or blank id. With started true, openOrderDetail
        // always reaches its final line and clears pendingOrderId, so the replay happens only
        // once.
        if (((super.started) && !StringUtil.isBlank(this.pendingOrderId))) {
            this.openOrderDetail(this.pendingOrderId);
        }
        // The replay runs before the pause is forwarded, so the handler paused here is the one the
        // replay left in state.
        if (this.state != null) {
            this.state.onPause();
        }
    }

    /**
     * Order id waiting for the controller to start. openOrderDetail sets it while started is
     * false, onPause replays it, and openOrderDetail clears it on every started path.
     */
    private String pendingOrderId = null;

    public void openOrderDetail(final String orderIdStr) {
        // Before the controller has started, the id is only stored and onPause replays it later.
        if (!super.started) {
            this.pendingOrderId = orderIdStr;
            return;
        }

        // With no current state, the method goes straight to the MY tab and pushes ORDER_DETAIL
        // with the id as the order_id argument.
        if (this.state == null) {
            this.switchTab(TabType.MY);
            this.putArgument("order_id", orderIdStr);
            this.navigateTo(Screen.ORDER_DETAIL, false, null);
        } else if ((super.startScreen != TabType.HUNT) && (super.startScreen != TabType.HOMEPAGE)
                && (super.startScreen != TabType.DISCOVER)) {
            // This branch is reached when startScreen is MY, TODAY_SPECIAL, MESSAGE, ORDER or
            // null, because the condition only excludes HUNT, HOMEPAGE and DISCOVER. Only MY does
            // anything: it steps back at most three times (i = 2, 1, 0) until an
            // OrderFlowBackHandler is current. The id is not put into the arguments on this
            // branch.
            if (super.startScreen == TabType.MY) {
                for (int i = 2; i >= 0; i--) {
                    if (this.state instanceof OrderFlowBackHandler) {
                        break;
                    }
                    this.state.routeToScreen(true);
                }
            }
        } else {
            // For the HUNT, HOMEPAGE and DISCOVER tabs, the method rewinds to the tab root and
            // posts Counter(3), postTabEvent's value for MY. It then pushes ORDER_LIST
            // immediately.
            this.popToTabRoot();
            EventBus.getDefault().post(new Counter(3));
            this.navigateTo(Screen.ORDER_LIST, false, null);
            // ORDER_DETAIL is pushed 500 ms later through the host's handler, so it lands on top
            // of the ORDER_LIST push rather than in the same call. The order_id argument is put
            // inside the runnable right before that navigateTo. Once the push is done, the
            // runnable dispatches CUSTOM_RESET_HOME_TICKET to HOMEPAGE_ROUTINE listeners.
            this.hostActivity.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    NavigationController2.this.putArgument("order_id", orderIdStr);
                    NavigationController2.this.navigateTo(Screen.ORDER_DETAIL, false, null);
                    ListenerRegistry.getInstance().dispatchResult(null, RequestType.CUSTOM_RESET_HOME_TICKET, null,
                            ListenerType.HOMEPAGE_ROUTINE, null);
                }
            }, 500L);
        }
        // This line is reached on every started path, including before the delayed runnable has
        // run. Clearing the field does not affect that runnable, because it captured orderIdStr
        // itself.
        this.pendingOrderId = null;
    }

    public void openEditPassenger(final int passengerId, final boolean isNormalBack,
                                  final int fromControllerSChannel, final ArrayList shownCredentialTypes) {
        // All arguments are put before navigateTo, the same order openOrderDetail uses for
        // order_id.
        this.putArgument("passenger_id", passengerId);
        this.putArgument("is_normal_back", isNormalBack);
        // The caller's channel is stored one lower, so a fromControllerSChannel of 3 is saved as
        // from_channel 2.
        this.putArgument("from_channel", fromControllerSChannel - 1);
        // The cast to Serializable holds because ArrayList implements Serializable, and a null
        // list is passed through as null.
        this.putArgument("init_credential_types", (Serializable) shownCredentialTypes);
        this.navigateTo(Screen.EDIT_PASSENGER, false, null);
    }

    /**
     * Maps a tab to the Counter value its subscribers receive: HOMEPAGE 0, HUNT 1, DISCOVER and
     * TODAY_SPECIAL 2, MY 3. MESSAGE and ORDER post nothing. The method is static and needs no
     * controller instance.
     */
    public static void postTabEvent(final TabType type) {
        switch (type) {
        case HOMEPAGE:
            EventBus.getDefault().post(new Counter(0));
            break;
        // DISCOVER and TODAY_SPECIAL share the value 2, so a subscriber cannot tell them apart
        // from this event alone.
        case DISCOVER:
        case TODAY_SPECIAL:
            EventBus.getDefault().post(new Counter(2));
            break;
        case MY:
            EventBus.getDefault().post(new Counter(3));
            break;
        case HUNT:
            EventBus.getDefault().post(new Counter(1));
            break;
        default:
        }
    }

    public void clearSearchText(boolean needRefresh) {
        // The method acts only while the ORDER_LIST handler type is current; on any other state it
        // does nothing and needRefresh is ignored.
        if (this.state instanceof MyAccountBackHandler) {
            // The fragment is cast to OrderListFragment and its pendingStatus is reset to an empty
            // string. When needRefresh is true, refresh(0) reloads the list.
            final OrderListFragment f = (OrderListFragment) this.state.fragment;
            f.pendingStatus = "";
            if (needRefresh) {
                f.refresh(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // Web-backed screens get the first chance at the key. If the current handler is a
        // BaseBackHandler or PassengerBackHandler wrapping a BaseWebFragment, goBackInWebView
        // decides whether the key was used. keyCode is not checked here, so every key reaches that
        // call.
        if (state instanceof BaseBackHandler) {
            final BaseFragment f = ((BaseBackHandler) state).fragment;
            if (f instanceof BaseWebFragment) {
                handled = ((BaseWebFragment) f).goBackInWebView();
            }
        } else if (state instanceof PassengerBackHandler) {
            final BaseFragment f = ((PassengerBackHandler) state).fragment;
            if (f instanceof BaseWebFragment) {
                handled = ((BaseWebFragment) f).goBackInWebView();
            }
        }


        // When the web view consumed the key, short-circuit evaluation skips super.onKeyDown, so
        // the controller's own back handling does not run. Otherwise the result comes from the
        // superclass.
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode) {
        // The superclass sees the result first. Only request code 1 is handled here: result -1
        // (the value of Android's Activity.RESULT_OK) calls trackLoginEvent on the current
        // handler, -2 calls requestLogin, and other codes are ignored. A null state skips both
        // calls.
        super.onActivityResult(requestCode, resultCode);
        if (requestCode == 1) {
            if (resultCode == -1) {
                if (state != null) {
                    state.trackLoginEvent();
                }
            } else if (resultCode == -2) {
                if (state != null) {
                    state.requestLogin();
                }
            }
        }
    }

    @Override
    protected boolean canPopBack() {
        // Popping back is refused while the real-time or hunt order-submitted screen is current;
        // every other state allows it.
        return !(state instanceof RealTimePayBackHandler) && !(state instanceof SubmitOrderBack);
    }

    @Override
    public void restoreFragment(final Screen screen, final BaseFragment fragment) {
        // Rebinds the current state when a fragment is restored. It uses the same
        // Screen-to-handler table as navigateTo but passes the restored fragment to the
        // three-argument constructors. An existing handler is reused untouched, so the given
        // fragment is used only when the handler is first created. Unlike navigateTo, it calls no
        // enterState, onExit or onStateChange.
        switch (screen) {
            case ABOUT:
                if (aboutFragment == null) {
                    aboutFragment = new AboutBackHandler(NavigationController2.this, Screen.ABOUT, fragment);
                }
                state = aboutFragment;
                break;
            case COUPON_LIST:
                if (couponListFragment == null) {
                    couponListFragment = new VoucherListBackHandler(NavigationController2.this, Screen.COUPON_LIST, fragment);
                }
                state = couponListFragment;
                break;
            case EDIT_PASSENGER:
                if (editPassengerFragment == null) {
                    editPassengerFragment = new OrderBackHandler(NavigationController2.this, Screen.EDIT_PASSENGER, fragment);
                }
                state = editPassengerFragment;
                break;
            case HELP:
                if (helpFragment == null) {
                    helpFragment = new HelpBackHandler(NavigationController2.this, Screen.HELP, fragment);
                }
                state = helpFragment;
                break;
            case LIST_PASSENGER:
                if (listPassengerFragment == null) {
                    listPassengerFragment = new PassengerListBack(NavigationController2.this, Screen.LIST_PASSENGER, fragment);
                }
                state = listPassengerFragment;
                break;
            case ORDER_DETAIL:
                if (orderDetailFragment == null) {
                    orderDetailFragment = new OrderFlowBackHandler(NavigationController2.this, Screen.ORDER_DETAIL, fragment);
                }
                state = orderDetailFragment;
                break;
            case SHARE:
                if (shareFragment == null) {
                    shareFragment = new ShareBackHandler(NavigationController2.this, Screen.SHARE, fragment);
                }
                state = shareFragment;
                break;
            case SUBMIT_ORDER_ONE_KEY:
                if (oneKeySubmitFragment == null) {
                    oneKeySubmitFragment = new OneKeyOrderBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_ONE_KEY, fragment);
                }
                state = oneKeySubmitFragment;
                break;
            case SUBMIT_ORDER_ONE_YUAN:
                if (oneYuanSubmitFragment == null) {
                    oneYuanSubmitFragment = new OneYuanPaymentBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_ONE_YUAN, fragment);
                }
                state = oneYuanSubmitFragment;
                break;
            case TRANSACTION_LIST:
                if (transactionListFragment == null) {
                    transactionListFragment = new TransactionListBackHandler(NavigationController2.this, Screen.TRANSACTION_LIST, fragment);
                }
                state = transactionListFragment;
                break;
            // Once initFragments has run, homepageFragment is already set, so this restored
            // fragment is not attached to it. The same applies to the hunt, my, discover and
            // today-special roots below.
            case START_HOMEPAGE:
                if (homepageFragment == null) {
                    homepageFragment = new PostBackHandler(NavigationController2.this, Screen.START_HOMEPAGE, fragment);
                }
                state = homepageFragment;
                break;
            case ORDER_LIST:
                if (orderListFragment == null) {
                    orderListFragment = new MyAccountBackHandler(NavigationController2.this, Screen.ORDER_LIST, fragment);
                }
                state = orderListFragment;
                break;
            case START_HUNT:
                if (huntFragment == null) {
                    huntFragment = new OrderDetailReset(NavigationController2.this, Screen.START_HUNT, fragment);
                }
                state = huntFragment;
                break;
            case START_MY:
                if (myFragment == null) {
                    myFragment = new HomepageBackHandler(NavigationController2.this, Screen.START_MY, fragment);
                }
                state = myFragment;
                break;
            case COUPON_INSTRUCTION:
                if (couponInstructionFragment == null) {
                    couponInstructionFragment = new CouponDetailBackHandler(NavigationController2.this, Screen.COUPON_INSTRUCTION, fragment);
                }
                state = couponInstructionFragment;
                break;
            case ORDER_MODIFY:
                if (orderModifyFragment == null) {
                    orderModifyFragment = new OrderEditBackHandler(NavigationController2.this, Screen.ORDER_MODIFY, fragment);
                }
                state = orderModifyFragment;
                break;
            case BANNER_URL_NAVIGATION:
                if (bannerFragment == null) {
                    bannerFragment = new OrderListBackHandler(NavigationController2.this, Screen.BANNER_URL_NAVIGATION, fragment);
                }
                state = bannerFragment;
                break;
            case REAL_TIME_ORDER_DETAIL:
                if (realTimeOrderDetailFragment == null) {
                    realTimeOrderDetailFragment = new PayWaitBackHandler(NavigationController2.this, Screen.REAL_TIME_ORDER_DETAIL, fragment);
                }
                state = realTimeOrderDetailFragment;
                break;
            case REAL_TIME_PAUSE_HUNTING:
                if (realTimePauseFragment == null) {
                    realTimePauseFragment = new TimeoutOrderBackHandler(NavigationController2.this, Screen.REAL_TIME_PAUSE_HUNTING, fragment);
                }
                state = realTimePauseFragment;
                break;
            case REAL_TIME_PAY:
                if (realTimePayFragment == null) {
                    realTimePayFragment = new PayBackHandler(NavigationController2.this, Screen.REAL_TIME_PAY, fragment);
                }
                state = realTimePayFragment;
                break;
            case START_DISCOVER:
                if (discoverFragment == null) {
                    discoverFragment = new PassengerBackHandler(NavigationController2.this, Screen.START_DISCOVER, fragment);
                }
                state = discoverFragment;
                break;
            case HUNT_STEP_ONE:
                if (huntStepOneFragment == null) {
                    huntStepOneFragment = new DateBackHandler(NavigationController2.this, Screen.HUNT_STEP_ONE, fragment);
                }
                state = huntStepOneFragment;
                break;
            case MESSAGE:
                if (messageFragment == null) {
                    messageFragment = new MyPageBackHandler(NavigationController2.this, Screen.MESSAGE, fragment);
                }
                state = messageFragment;
                break;
            case HUNT_SEARCH_RESULT:
                if (huntResultFragment == null) {
                    huntResultFragment = new HuntStepBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT, fragment);
                }
                state = huntResultFragment;
                break;
            case HUNT_DETAIL:
                if (huntDetailFragment == null) {
                    huntDetailFragment = new SettingBackHandler(NavigationController2.this, Screen.HUNT_DETAIL, fragment);
                }
                state = huntDetailFragment;
                break;
            case INVITE:
                if (inviteFragment == null) {
                    inviteFragment = new InviteBack(NavigationController2.this, Screen.INVITE, fragment);
                }
                state = inviteFragment;
                break;
            case ORDER_INSURANCE:
                if (orderInsuranceFragment == null) {
                    orderInsuranceFragment = new PassengerSelectBack(NavigationController2.this, Screen.ORDER_INSURANCE, fragment);
                }
                state = orderInsuranceFragment;
                break;
            case ORDER_ONE_KEY_MONITOR:
                if (oneKeyMonitorFragment == null) {
                    oneKeyMonitorFragment = new TicketListBackHandler(NavigationController2.this, Screen.ORDER_ONE_KEY_MONITOR, fragment);
                }
                state = oneKeyMonitorFragment;
                break;
            case ORDER_ONE_YUAN_MONITOR:
                if (oneYuanMonitorFragment == null) {
                    oneYuanMonitorFragment = new TicketListAltBackHandler(NavigationController2.this, Screen.ORDER_ONE_YUAN_MONITOR, fragment);
                }
                state = oneYuanMonitorFragment;
                break;
            case SUBMIT_ORDER_SWITCH_ONE_YUAN:
                if (switchOneYuanFragment == null) {
                    switchOneYuanFragment = new OneYuanBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, fragment);
                }
                state = switchOneYuanFragment;
                break;
            case HUNT_SEARCH_RESULT_HIGH_BUDGET:
                if (highBudgetFragment == null) {
                    highBudgetFragment = new HuntDetailBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT_HIGH_BUDGET, fragment);
                }
                state = highBudgetFragment;
                break;
            case FEEDBACK_LIST:
                if (feedbackFragment == null) {
                    feedbackFragment = new ContactBackHandler(NavigationController2.this, Screen.FEEDBACK_LIST, fragment);
                }
                state = feedbackFragment;
                break;
            case CITY_INTRO:
                if (cityIntroFragment == null) {
                    cityIntroFragment = new HomeBackHandler(NavigationController2.this, Screen.CITY_INTRO, fragment);
                }
                state = cityIntroFragment;
                break;
            case ORDER_MORE_SPECIAL_DEAL:
                if (moreSpecialDealFragment == null) {
                    moreSpecialDealFragment = new OrderDetailBackHandler(NavigationController2.this, Screen.ORDER_MORE_SPECIAL_DEAL, fragment);
                }
                state = moreSpecialDealFragment;
                break;
            case ORDER_INSTRUCTION:
                if (orderInstructionFragment == null) {
                    orderInstructionFragment = new OrderDetailSelfBackHandler(NavigationController2.this, Screen.ORDER_INSTRUCTION, fragment);
                }
                state = orderInstructionFragment;
                break;
            case ORDER_INSURANCE_DETAIL:
                if (insuranceDetailFragment == null) {
                    insuranceDetailFragment = new OrderDetailBack(NavigationController2.this, Screen.ORDER_INSURANCE_DETAIL, fragment);
                }
                state = insuranceDetailFragment;
                break;
            case ORDERING_SHARE:
                if (orderingShareFragment == null) {
                    orderingShareFragment = new RedbagBackHandler(NavigationController2.this, Screen.ORDERING_SHARE, fragment);
                }
                state = orderingShareFragment;
                break;
            case COUPON_AD:
                if (couponAdFragment == null) {
                    couponAdFragment = new CouponBackHandler(NavigationController2.this, Screen.COUPON_AD, fragment);
                }
                state = couponAdFragment;
                break;
            case SPECIAL_OFF_INSTRUCTION:
                if (specialOffFragment == null) {
                    specialOffFragment = new PayInfoBackHandler(NavigationController2.this, Screen.SPECIAL_OFF_INSTRUCTION, fragment);
                }
                state = specialOffFragment;
                break;
            case HUNT_ORDER_SUBMITTED:
                if (huntSubmittedFragment == null) {
                    huntSubmittedFragment = new SubmitOrderBack(NavigationController2.this, Screen.HUNT_ORDER_SUBMITTED, fragment);
                }
                state = huntSubmittedFragment;
                break;
            case REALTIME_ORDER_SUBMITTED:
                if (realtimeSubmittedFragment == null) {
                    realtimeSubmittedFragment = new RealTimePayBackHandler(NavigationController2.this, Screen.REALTIME_ORDER_SUBMITTED, fragment);
                }
                state = realtimeSubmittedFragment;
                break;
            case HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND:
                if (lowPriceRecommendFragment == null) {
                    lowPriceRecommendFragment = new BudgetBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND, fragment);
                }
                state = lowPriceRecommendFragment;
                break;
            case SUBMIT_ORDER_MODIFY:
                if (submitModifyFragment == null) {
                    submitModifyFragment = new PaymentOneKeyBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_MODIFY, fragment);
                }
                state = submitModifyFragment;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED:
                if (oneYuanOrderSubmittedFragment == null) {
                    oneYuanOrderSubmittedFragment = new SwitchOneYuanBackHandler(NavigationController2.this, Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, fragment);
                }
                state = oneYuanOrderSubmittedFragment;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER:
                if (oneYuanChoosePassengerFragment == null) {
                    oneYuanChoosePassengerFragment = new OrderDetailAltBackHandler(NavigationController2.this, Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, fragment);
                }
                state = oneYuanChoosePassengerFragment;
                break;
            case REALTIME_ONE_YUAN_MATCH_DETAIL:
                if (oneYuanMonitorFragment2 == null) {
                    oneYuanMonitorFragment2 = new OneYuanMonitorBackHandler(NavigationController2.this, Screen.REALTIME_ONE_YUAN_MATCH_DETAIL, fragment);
                }
                state = oneYuanMonitorFragment2;
                break;
            case START_TODAY_SPECIAL:
                if (todayFragment == null) {
                    todayFragment = new CacheBackHandler(NavigationController2.this, Screen.START_TODAY_SPECIAL, fragment);
                }
                state = todayFragment;
                break;
            case CHOOSE_COUPON:
                if (chooseCouponFragment == null) {
                    chooseCouponFragment = new CouponSelectBackHandler(NavigationController2.this, Screen.CHOOSE_COUPON, fragment);
                }
                state = chooseCouponFragment;
                break;
            case OFFICIAL_REALTIME_ORDER_DETAIL:
                if (officialRealtimeDetailFragment == null) {
                    officialRealtimeDetailFragment = new ChoiceSellerBackHandler(NavigationController2.this, Screen.OFFICIAL_REALTIME_ORDER_DETAIL, fragment);
                }
                state = officialRealtimeDetailFragment;
                break;
            case OFFICIAL_INJECT_JS_WEBVIEW:
                if (officialWebviewFragment == null) {
                    officialWebviewFragment = new ReturnUrlBack(NavigationController2.this, Screen.OFFICIAL_INJECT_JS_WEBVIEW, fragment);
                }
                state = officialWebviewFragment;
                break;
            case WEBVIEW_ORDER_DETAIL:
                if (webviewOrderDetailFragment == null) {
                    webviewOrderDetailFragment = new WebsiteBackHandler(NavigationController2.this, Screen.WEBVIEW_ORDER_DETAIL, fragment);
                }
                state = webviewOrderDetailFragment;
                break;
            case BRAND_WEBVIEW:
                if (brandWebviewFragment == null) {
                    brandWebviewFragment = new ShortcutBackHandler(NavigationController2.this, Screen.BRAND_WEBVIEW, fragment);
                }
                state = brandWebviewFragment;
                break;
            // Screens not in the table leave state as it was; logging and the status bar update
            // still run.
            default:
                break;
        }

        // Records the chosen state and fragment in Bugly's log at warn level.
        BuglyLog.w("NavState", "restore set current state:" + state + ", fragment:" + fragment);

        // The status bar follows the restored screen; for START_HOMEPAGE it reads the colour from
        // the state just chosen.
        updateStatusBar(screen);
    }

    @Override
    public void navigateTo(final NavigationController.Screen screen, final boolean isBack,
                           final PageState newState) {
        // Looks up the single handler for the screen, or creates it on first use, and makes it the
        // current state. Because each handler is kept in its field, returning to a screen reuses
        // the same handler object and whatever it already holds.
        switch (screen) {
            case ABOUT:
                if (aboutFragment == null) {
                    aboutFragment = new AboutBackHandler(NavigationController2.this, Screen.ABOUT);
                }
                state = aboutFragment;
                break;
            case COUPON_LIST:
                if (couponListFragment == null) {
                    couponListFragment = new VoucherListBackHandler(NavigationController2.this, Screen.COUPON_LIST);
                }
                state = couponListFragment;
                break;
            case EDIT_PASSENGER:
                if (editPassengerFragment == null) {
                    editPassengerFragment = new OrderBackHandler(NavigationController2.this, Screen.EDIT_PASSENGER);
                }
                state = editPassengerFragment;
                break;
            case HELP:
                if (helpFragment == null) {
                    helpFragment = new HelpBackHandler(NavigationController2.this, Screen.HELP);
                }
                state = helpFragment;
                break;
            case LIST_PASSENGER:
                if (listPassengerFragment == null) {
                    listPassengerFragment = new PassengerListBack(NavigationController2.this, Screen.LIST_PASSENGER);
                }
                state = listPassengerFragment;
                break;
            // openOrderDetail's MY-tab loop rewinds until this OrderFlowBackHandler is current.
            case ORDER_DETAIL:
                if (orderDetailFragment == null) {
                    orderDetailFragment = new OrderFlowBackHandler(NavigationController2.this, Screen.ORDER_DETAIL);
                }
                state = orderDetailFragment;
                break;
            case SHARE:
                if (shareFragment == null) {
                    shareFragment = new ShareBackHandler(NavigationController2.this, Screen.SHARE);
                }
                state = shareFragment;
                break;
            case SUBMIT_ORDER_ONE_KEY:
                if (oneKeySubmitFragment == null) {
                    oneKeySubmitFragment = new OneKeyOrderBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_ONE_KEY);
                }
                state = oneKeySubmitFragment;
                break;
            case SUBMIT_ORDER_ONE_YUAN:
                if (oneYuanSubmitFragment == null) {
                    oneYuanSubmitFragment = new OneYuanPaymentBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_ONE_YUAN);
                }
                state = oneYuanSubmitFragment;
                break;
            case TRANSACTION_LIST:
                if (transactionListFragment == null) {
                    transactionListFragment = new TransactionListBackHandler(NavigationController2.this, Screen.TRANSACTION_LIST);
                }
                state = transactionListFragment;
                break;
            case START_HOMEPAGE:
                if (homepageFragment == null) {
                    homepageFragment = new PostBackHandler(NavigationController2.this, Screen.START_HOMEPAGE);
                }
                state = homepageFragment;
                break;
            // clearSearchText acts only while this MyAccountBackHandler is current.
            case ORDER_LIST:
                if (orderListFragment == null) {
                    orderListFragment = new MyAccountBackHandler(NavigationController2.this, Screen.ORDER_LIST);
                }
                state = orderListFragment;
                break;
            case START_HUNT:
                if (huntFragment == null) {
                    huntFragment = new OrderDetailReset(NavigationController2.this, Screen.START_HUNT);
                }
                state = huntFragment;
                break;
            case START_MY:
                if (myFragment == null) {
                    myFragment = new HomepageBackHandler(NavigationController2.this, Screen.START_MY);
                }
                state = myFragment;
                break;
            case COUPON_INSTRUCTION:
                if (couponInstructionFragment == null) {
                    couponInstructionFragment = new CouponDetailBackHandler(NavigationController2.this, Screen.COUPON_INSTRUCTION);
                }
                state = couponInstructionFragment;
                break;
            case ORDER_MODIFY:
                if (orderModifyFragment == null) {
                    orderModifyFragment = new OrderEditBackHandler(NavigationController2.this, Screen.ORDER_MODIFY);
                }
                state = orderModifyFragment;
                break;
            case BANNER_URL_NAVIGATION:
                if (bannerFragment == null) {
                    bannerFragment = new OrderListBackHandler(NavigationController2.this, Screen.BANNER_URL_NAVIGATION);
                }
                state = bannerFragment;
                break;
            case REAL_TIME_ORDER_DETAIL:
                if (realTimeOrderDetailFragment == null) {
                    realTimeOrderDetailFragment = new PayWaitBackHandler(NavigationController2.this, Screen.REAL_TIME_ORDER_DETAIL);
                }
                state = realTimeOrderDetailFragment;
                break;
            case REAL_TIME_PAUSE_HUNTING:
                if (realTimePauseFragment == null) {
                    realTimePauseFragment = new TimeoutOrderBackHandler(NavigationController2.this, Screen.REAL_TIME_PAUSE_HUNTING);
                }
                state = realTimePauseFragment;
                break;
            case REAL_TIME_PAY:
                if (realTimePayFragment == null) {
                    realTimePayFragment = new PayBackHandler(NavigationController2.this, Screen.REAL_TIME_PAY);
                }
                state = realTimePayFragment;
                break;
            case START_DISCOVER:
                if (discoverFragment == null) {
                    discoverFragment = new PassengerBackHandler(NavigationController2.this, Screen.START_DISCOVER);
                }
                state = discoverFragment;
                break;
            case HUNT_STEP_ONE:
                if (huntStepOneFragment == null) {
                    huntStepOneFragment = new DateBackHandler(NavigationController2.this, Screen.HUNT_STEP_ONE);
                }
                state = huntStepOneFragment;
                break;
            case MESSAGE:
                if (messageFragment == null) {
                    messageFragment = new MyPageBackHandler(NavigationController2.this, Screen.MESSAGE);
                }
                state = messageFragment;
                break;
            case HUNT_SEARCH_RESULT:
                if (huntResultFragment == null) {
                    huntResultFragment = new HuntStepBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT);
                }
                state = huntResultFragment;
                break;
            case HUNT_DETAIL:
                if (huntDetailFragment == null) {
                    huntDetailFragment = new SettingBackHandler(NavigationController2.this, Screen.HUNT_DETAIL);
                }
                state = huntDetailFragment;
                break;
            case INVITE:
                if (inviteFragment == null) {
                    inviteFragment = new InviteBack(NavigationController2.this, Screen.INVITE);
                }
                state = inviteFragment;
                break;
            case ORDER_INSURANCE:
                if (orderInsuranceFragment == null) {
                    orderInsuranceFragment = new PassengerSelectBack(NavigationController2.this, Screen.ORDER_INSURANCE);
                }
                state = orderInsuranceFragment;
                break;
            case ORDER_ONE_KEY_MONITOR:
                if (oneKeyMonitorFragment == null) {
                    oneKeyMonitorFragment = new TicketListBackHandler(NavigationController2.this, Screen.ORDER_ONE_KEY_MONITOR);
                }
                state = oneKeyMonitorFragment;
                break;
            case ORDER_ONE_YUAN_MONITOR:
                if (oneYuanMonitorFragment == null) {
                    oneYuanMonitorFragment = new TicketListAltBackHandler(NavigationController2.this, Screen.ORDER_ONE_YUAN_MONITOR);
                }
                state = oneYuanMonitorFragment;
                break;
            case SUBMIT_ORDER_SWITCH_ONE_YUAN:
                if (switchOneYuanFragment == null) {
                    switchOneYuanFragment = new OneYuanBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN);
                }
                state = switchOneYuanFragment;
                break;
            case HUNT_SEARCH_RESULT_HIGH_BUDGET:
                if (highBudgetFragment == null) {
                    highBudgetFragment = new HuntDetailBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT_HIGH_BUDGET);
                }
                state = highBudgetFragment;
                break;
            case FEEDBACK_LIST:
                if (feedbackFragment == null) {
                    feedbackFragment = new ContactBackHandler(NavigationController2.this, Screen.FEEDBACK_LIST);
                }
                state = feedbackFragment;
                break;
            case CITY_INTRO:
                if (cityIntroFragment == null) {
                    cityIntroFragment = new HomeBackHandler(NavigationController2.this, Screen.CITY_INTRO);
                }
                state = cityIntroFragment;
                break;
            case ORDER_MORE_SPECIAL_DEAL:
                if (moreSpecialDealFragment == null) {
                    moreSpecialDealFragment = new OrderDetailBackHandler(NavigationController2.this, Screen.ORDER_MORE_SPECIAL_DEAL);
                }
                state = moreSpecialDealFragment;
                break;
            case ORDER_INSTRUCTION:
                if (orderInstructionFragment == null) {
                    orderInstructionFragment = new OrderDetailSelfBackHandler(NavigationController2.this, Screen.ORDER_INSTRUCTION);
                }
                state = orderInstructionFragment;
                break;
            case ORDER_INSURANCE_DETAIL:
                if (insuranceDetailFragment == null) {
                    insuranceDetailFragment = new OrderDetailBack(NavigationController2.this, Screen.ORDER_INSURANCE_DETAIL);
                }
                state = insuranceDetailFragment;
                break;
            case ORDERING_SHARE:
                if (orderingShareFragment == null) {
                    orderingShareFragment = new RedbagBackHandler(NavigationController2.this, Screen.ORDERING_SHARE);
                }
                state = orderingShareFragment;
                break;
            case COUPON_AD:
                if (couponAdFragment == null) {
                    couponAdFragment = new CouponBackHandler(NavigationController2.this, Screen.COUPON_AD);
                }
                state = couponAdFragment;
                break;
            case SPECIAL_OFF_INSTRUCTION:
                if (specialOffFragment == null) {
                    specialOffFragment = new PayInfoBackHandler(NavigationController2.this, Screen.SPECIAL_OFF_INSTRUCTION);
                }
                state = specialOffFragment;
                break;
            // canPopBack refuses back navigation while this handler is current.
            case HUNT_ORDER_SUBMITTED:
                if (huntSubmittedFragment == null) {
                    huntSubmittedFragment = new SubmitOrderBack(NavigationController2.this, Screen.HUNT_ORDER_SUBMITTED);
                }
                state = huntSubmittedFragment;
                break;
            // canPopBack refuses back navigation while this handler is current.
            case REALTIME_ORDER_SUBMITTED:
                if (realtimeSubmittedFragment == null) {
                    realtimeSubmittedFragment = new RealTimePayBackHandler(NavigationController2.this, Screen.REALTIME_ORDER_SUBMITTED);
                }
                state = realtimeSubmittedFragment;
                break;
            case HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND:
                if (lowPriceRecommendFragment == null) {
                    lowPriceRecommendFragment = new BudgetBack(NavigationController2.this, Screen.HUNT_SEARCH_RESULT_LOW_PRICE_RECOMMEND);
                }
                state = lowPriceRecommendFragment;
                break;
            case SUBMIT_ORDER_MODIFY:
                if (submitModifyFragment == null) {
                    submitModifyFragment = new PaymentOneKeyBackHandler(NavigationController2.this, Screen.SUBMIT_ORDER_MODIFY);
                }
                state = submitModifyFragment;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED:
                if (oneYuanOrderSubmittedFragment == null) {
                    oneYuanOrderSubmittedFragment = new SwitchOneYuanBackHandler(NavigationController2.this, Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED);
                }
                state = oneYuanOrderSubmittedFragment;
                break;
            case SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER:
                if (oneYuanChoosePassengerFragment == null) {
                    oneYuanChoosePassengerFragment = new OrderDetailAltBackHandler(NavigationController2.this, Screen.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER);
                }
                state = oneYuanChoosePassengerFragment;
                break;
            case REALTIME_ONE_YUAN_MATCH_DETAIL:
                if (oneYuanMonitorFragment2 == null) {
                    oneYuanMonitorFragment2 = new OneYuanMonitorBackHandler(NavigationController2.this, Screen.REALTIME_ONE_YUAN_MATCH_DETAIL);
                }
                state = oneYuanMonitorFragment2;
                break;
            case START_TODAY_SPECIAL:
                if (todayFragment == null) {
                    todayFragment = new CacheBackHandler(NavigationController2.this, Screen.START_TODAY_SPECIAL);
                }
                state = todayFragment;
                break;
            case CHOOSE_COUPON:
                if (chooseCouponFragment == null) {
                    chooseCouponFragment = new CouponSelectBackHandler(NavigationController2.this, Screen.CHOOSE_COUPON);
                }
                state = chooseCouponFragment;
                break;
            case OFFICIAL_REALTIME_ORDER_DETAIL:
                if (officialRealtimeDetailFragment == null) {
                    officialRealtimeDetailFragment = new ChoiceSellerBackHandler(NavigationController2.this, Screen.OFFICIAL_REALTIME_ORDER_DETAIL);
                }
                state = officialRealtimeDetailFragment;
                break;
            case OFFICIAL_INJECT_JS_WEBVIEW:
                if (officialWebviewFragment == null) {
                    officialWebviewFragment = new ReturnUrlBack(NavigationController2.this, Screen.OFFICIAL_INJECT_JS_WEBVIEW);
                }
                state = officialWebviewFragment;
                break;
            case WEBVIEW_ORDER_DETAIL:
                if (webviewOrderDetailFragment == null) {
                    webviewOrderDetailFragment = new WebsiteBackHandler(NavigationController2.this, Screen.WEBVIEW_ORDER_DETAIL);
                }
                state = webviewOrderDetailFragment;
                break;
            case BRAND_WEBVIEW:
                if (brandWebviewFragment == null) {
                    brandWebviewFragment = new ShortcutBackHandler(NavigationController2.this, Screen.BRAND_WEBVIEW);
                }
                state = brandWebviewFragment;
                break;
            // An unlisted screen keeps the previous state, and the code below still enters or
            // exits it. state must therefore be non-null in that case, because it is dereferenced
            // without a check.
            default:
                break;
        }

        // Back navigation, or landing on any DefaultBackHandler (which includes the tab roots),
        // calls enterState with the inherited pageState, not with the newState argument. A forward
        // move to any other handler calls onExit on it instead. Either call happens before
        // onStateChange.
        if (isBack || state instanceof DefaultBackHandler) {
            state.enterState(this.pageState);
        } else {
            state.onExit();
        }

        // Logs the new state and direction to Bugly's log at warn level.
        BuglyLog.w("NavState", "current state:" + state + ", isBack:" + isBack);

        // The status bar is set only after state is assigned, because START_HOMEPAGE reads its
        // colour from the new state.
        updateStatusBar(screen);

        // onStateChange runs last, after the enter or exit call and the status bar, and it is the
        // only place newState is passed on.
        state.onStateChange(isBack, newState);
    }

    private void updateStatusBar(final Screen screen) {
        // The homepage root supplies its own status bar colour through its handler.
        if (screen == Screen.START_HOMEPAGE) {
            setStatusBarColor(state.getStatusBarColor());
        } else if (screen == Screen.REALTIME_ORDER_SUBMITTED
                || screen == Screen.HUNT_ORDER_SUBMITTED
                || screen == Screen.START_HUNT
                || screen == Screen.START_TODAY_SPECIAL
                || screen == Screen.START_MY) {
            // The two order-submitted screens and the hunt, today-special and my roots use 0,
            // which as an ARGB int is fully transparent.
            setStatusBarColor(0);
        } else if (screen == Screen.CITY_INTRO) {
            // The city intro screen uses black with alpha 0xaa, which is 170 of 255.
            setStatusBarColor(Color.parseColor("#aa000000"));
        } else {
            // Every other screen, including the discover root, uses the host activity's colour.
            setStatusBarColor(this.hostActivity.getStatusBarColor());
        }
    }

    public void openCustomTask(final String uri) {
        // UriRouter resolves the URI with this controller and false. A URI it cannot route gives
        // null and is ignored; otherwise the handler runs with handle(true).
        final SchemeHandler handler = UriRouter.route(this, uri, false);
        if (handler != null) {
            handler.handle(true);
        }
    }

    public BaseFragment getTabBase(final TabType tab) {
        // Returns the fragment held by a tab's root handler, or null for MESSAGE and ORDER. The
        // root fields are read without null checks, so they must already have been created by
        // initFragments or by a matching restoreFragment.
        BaseFragment fragment = null;
        switch (tab) {
        case HOMEPAGE:
            fragment = this.homepageFragment.fragment;
            break;
        case DISCOVER:
            fragment = this.discoverFragment.fragment;
            break;
        case MY:
            fragment = this.myFragment.fragment;
            break;
        case HUNT:
            fragment = this.huntFragment.fragment;
            break;
        case TODAY_SPECIAL:
            fragment = this.todayFragment.fragment;
            break;
        default:
            break;
        }
        return fragment;
    }
}
