/*
 * Base class for the page states a NavigationController switches between. Each state pairs a
 * Screen with the BaseFragment in screenType, an arguments Bundle, and a lock object used as its
 * network tag. routeToScreen is the back-routing step: it cancels tagged requests, dismisses
 * dialogs when asked, and hides the keyboard. It then navigates the controller by the fragment's
 * noticeFrom string, or failing that its channel, or failing that its message flag. Subclasses may
 * override onRouteFinished, onHidden, onShown and getPriority, which here do nothing or return 0.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;

import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.util.StringUtil;

public abstract class PageState {

    protected Screen screen;
    protected Bundle arguments;

    public NavigationController controller;
    /**
     * Not set by the constructor. attach and routeToScreen dereference it, so it must be assigned
     * before either runs.
     */
    public BaseFragment screenType;

    /**
     * Created once per state and never replaced, so it stays a stable tag for requests started
     * from this page.
     */
    protected Object lock;

    public PageState(NavigationController controller, Screen screen) {
        this.controller = controller;
        lock = new Object();
        this.screen = screen;
    }

    public final Screen getScreen() {
        return this.screen;
    }

    /**
     * Returns false when no mapping matches, although the cleanup steps have already run by then.
     * Every route passes resume true to navigateTo.
     */
    public boolean routeToScreen(boolean resumeSameScreen) {
        boolean hasRoute = true;
        // The controller checks its own current state here, not this one, when deciding what to
        // cancel.
        controller.checkNetworkAuth();

        if (resumeSameScreen) {
            controller.dismissDialogs();
        }
        controller.hideKeyboard();
        // noticeFrom takes precedence: any non-blank value is matched here and never falls through
        // to channel, so an unknown value returns false even when a channel is set. Example:
        // "date" routes to HUNT_STEP_ONE, while "forward" and "result" both reach
        // HUNT_SEARCH_RESULT.
        if (!StringUtil.isBlank(screenType.noticeFrom)) {
            switch (screenType.noticeFrom) {
                case "homepage":
                    controller.navigateTo(Screen.START_HOMEPAGE, true, null);
                    break;
                case "all_order_list":
                    controller.navigateTo(Screen.ORDER_LIST, true, null);
                    break;
                case "mine":
                    controller.navigateTo(Screen.START_MY, true, null);
                    break;
                case "introduce":
                    controller.navigateTo(Screen.CITY_INTRO, true, null);
                    break;
                case "forward":
                    controller.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
                    break;
                case "result":
                    controller.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
                    break;
                case "setting":
                    controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                    break;
                case "passenger":
                    controller.navigateTo(Screen.LIST_PASSENGER, true, null);
                    break;
                case "edit_passenger":
                    controller.navigateTo(Screen.EDIT_PASSENGER, true, null);
                    break;

                case "ticket_list":
                    controller.navigateTo(Screen.ORDER_ONE_KEY_MONITOR, true, null);
                    break;

                case "ticket":
                    controller.navigateTo(Screen.START_HUNT, true, null);
                    break;

                case "login":
                    controller.navigateTo(Screen.LOGIN_MOBILE, true, null);
                    break;

                case "wait_for_pay":
                    controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                    break;

                case "timeout_ordering":
                    controller.navigateTo(Screen.REAL_TIME_PAUSE_HUNTING, true, null);
                    break;

                case "pay":
                    controller.navigateTo(Screen.REAL_TIME_PAY, true, null);
                    break;

                case "sale":
                    controller.navigateTo(Screen.START_DISCOVER, true, null);
                    break;

                case "date":// 回到hunt
                    controller.navigateTo(Screen.HUNT_STEP_ONE, true, null);
                    break;

                // These stacked labels all share the ORDER_DETAIL route.
                case "ordering":
                case "order_cancel":
                case "order_success":
                case "order_issue":
                case "one_yuan_order_issue_fail":
                case "order_timeout":

                case "order_issue_fail":// 出票失败
                    controller.navigateTo(Screen.ORDER_DETAIL, true, null);
                    break;

                case "one_yuan_found_insurance":
                case "one_key_insurance":
                case "switch_one_key_insurance":
                case "realtime_insurance":
                    controller.navigateTo(Screen.ORDER_INSURANCE, true, null);
                    break;

                case "message_list":// 消息

                    controller.navigateTo(Screen.MESSAGE, true, null);
                    break;

                case "edit":// 修改订单
                    controller.navigateTo(Screen.ORDER_MODIFY, true, null);
                    break;

                case "share":
                    controller.navigateTo(Screen.SHARE, true, null);
                    break;

                case "voucher_list":// 代金券列表
                    controller.navigateTo(Screen.COUPON_LIST, true, null);
                    break;

                case "transaction_records_list":// 交易记录列表
                    controller.navigateTo(Screen.TRANSACTION_LIST, true, null);
                    break;

                case "passengers_list":// 出行人列表
                    controller.navigateTo(Screen.LIST_PASSENGER, true, null);
                    break;

                case "invite":// 邀请好友
                    controller.navigateTo(Screen.INVITE, true, null);
                    break;

                case "help": // 帮助
                    controller.navigateTo(Screen.HELP, true, null);
                    break;

                case "contact": // 意见与反馈
                    controller.navigateTo(Screen.FEEDBACK_LIST, true, null);
                    break;

                case "about": // 关于
                    controller.navigateTo(Screen.ABOUT, true, null);
                    break;

                case "switch_one_key_pay":// 1元换全价支付
                    controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;

                case "payment_one_key":
                    controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;

                case "payment_one_yuan":// 1元支付
                    controller.navigateTo(Screen.SUBMIT_ORDER_ONE_YUAN, true, null);
                    break;

                case "pay_one_yuan":
                    controller.navigateTo(Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                    break;

                case "more_special":
                    controller.navigateTo(Screen.ORDER_MORE_SPECIAL_DEAL, true, null);
                    break;
                default:
                    hasRoute = false;
                    break;
            }
        } else {
            if (screenType.getChannel() != null) {
                switch (screenType.getChannel()) {
                    case "hunt_start":
                        // This is the only route that passes the current state as preState; all
                        // the others pass null.
                        controller.navigateTo(Screen.START_HUNT, true, this);
                        break;
                    case "city_page":
                        controller.navigateTo(Screen.CITY_INTRO, true, null);
                        break;
                    case "hunt_detail":
                        controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                        break;
                    case "inject_js_webview":
                        controller.navigateTo(Screen.OFFICIAL_INJECT_JS_WEBVIEW, true, null);
                        break;

                    default:
                        hasRoute = false;
                        break;
                }
            } else {
                // With neither noticeFrom nor channel set, only a fragment opened from a message
                // has a route back, to MESSAGE.
                if (screenType.isFromMessage()) {
                    controller.navigateTo(Screen.MESSAGE, true, null);
                } else {
                    hasRoute = false;
                }
            }

        }

        return hasRoute;
    }

    public final void attach() {
        // Hands the fragment to the controller, which gives it any staged arguments before
        // committing it.
        controller.attachFragment(screenType);
    }

    public void onRouteFinished(boolean resume, PageState ps) {
        // do nothing...
    }

    public final void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return this.arguments;
    }

    public final Object getLock() {
        return lock;
    }

    public void trackLoginEvent() {
        // Notifies listeners registered under MINE that a USER_LOGIN request finished, passing
        // null for every other argument.
        ListenerRegistry.getInstance().dispatchResult(null, RequestCodes.RequestType.USER_LOGIN, null,
                                                      ListenerRegistry.ListenerType.MINE, null);
    }

    public void onHidden() {

    }

    public void onShown() {

    }

    public void requestLogin() {
        // Routes through the controller's current state with dialogs dismissed, which is not
        // necessarily this state.
        controller.showBackNavigation();

    }

    public int getPriority() {
        return 0;
    }
}
