/*
 * Handles order-host deep links for the order list, a single order's detail, and two order-detail
 * actions. Each path stages its arguments on the controller before calling openDestination; the
 * detail and action paths do this inside runnables passed to postDelayed2. The innerfrom parameter
 * decides which origin flags are staged and whether navigation is first reset to the root page
 * with the MY style. A missing or blank id ends in a toast with no navigation.
 */
package com.rentenor.ticket.deeplink;

import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

/**
 * 订单相关路由处理
 */
public final class OrderRouteHandler extends DeepLinkAction {

    public OrderRouteHandler(NavigationController activityController, String host, String scheme, String path, String queryParams) {
        super(activityController, host, scheme, path, queryParams);
    }

    @Override
    public void perform(final boolean anywayHandle) {
        markFromWebview();

        if ("/list".equalsIgnoreCase(path)) {
            if (queryParams.containsKey("type")) {
                // The value is upper-cased so that, e.g., type=payed matches PAYED; it is only
                // inspected and never staged as an argument.
                String orderStatus = queryParams.get("type").toUpperCase();
                // The known statuses are recognised but need no extra handling
                switch (orderStatus) {
                    case "PAYED":
                        break;
                    case "CANCEL":
                        break;
                    case "SUCCEED":
                        break;
                    default:
                }
            }

            // Only one innerfrom branch applies. message and hunt_start just stage an argument on
            // the current stack. push and order_submitted first pop to the root page and apply the
            // MY style, so the list opens from a reset stack; push also flags from_push_intent.
            if (queryParams.containsKey("innerfrom") && "message".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                activityController.putBooleanArgument("from_message", true);
            } else if (queryParams.containsKey("innerfrom") && "push".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                activityController.popToRootPage();
                NavigationController.applyPageStyle(NavigationController.PageType.MY);
                activityController.putBooleanArgument("from_push_intent", true);
            } else if (queryParams.containsKey("innerfrom") && "hunt_start".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                activityController.putStringArgument("channel", "hunt_start");
            } else if (queryParams.containsKey("innerfrom") && "order_submitted".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                activityController.popToRootPage();
                NavigationController.applyPageStyle(NavigationController.PageType.MY);
            }

            // The filter reset runs only after the list destination is opened, and it receives
            // anywayHandle unchanged.
            activityController.openDestination(BaseFlow.Destination.ORDER_LIST, false, null);
            activityController.resetOrderListFilter(anywayHandle);
        } else if ("/detail".equalsIgnoreCase(path)) {
            if (queryParams.containsKey("id")) {
                final String orderId = queryParams.get("id");
                // A present but empty id, e.g. id= , gets the same toast as a missing id.
                if (StringUtil.isBlank(orderId)) {
                    Toast.makeText(ApplicationHolder.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
                } else {
                    // For push links the order list is rebuilt under the root page straight away,
                    // so the detail opened later by the delayed runnable sits on top of it.
                    if (queryParams.containsKey("innerfrom") && "push".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                        activityController.popToRootPage();
                        NavigationController.applyPageStyle(NavigationController.PageType.MY);
                        activityController.openDestination(BaseFlow.Destination.ORDER_LIST, false, null);
                        activityController.resetOrderListFilter(anywayHandle);
                    }
                    // The detail opens from a runnable posted with a delay of 1000. The innerfrom
                    // checks inside are independent, so each matching value stages its own
                    // argument before order_id is set and ORDER_DETAIL opens.
                    activityController.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            if (queryParams.containsKey("innerfrom") && "message".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                                activityController.putBooleanArgument("from_message", true);
                            }
                            if (queryParams.containsKey("innerfrom") && "push".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                                activityController.putBooleanArgument("from_push_intent", true);
                            }
                            if (queryParams.containsKey("innerfrom") && "h5weekly".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                                activityController.putStringArgument("action_after_open_detail", "");
                            }
                            if (queryParams.containsKey("innerfrom") && "hunt_start".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                                activityController.putStringArgument("channel", "hunt_start");
                            }
                            activityController.putStringArgument("order_id", orderId);
                            activityController.openDestination(BaseFlow.Destination.ORDER_DETAIL, false, null);
                        }
                    }, 1000);
                }
            } else {
                Toast.makeText(ApplicationHolder.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        } else if ("/increase_budget".equalsIgnoreCase(path)) {
            // This path reads orderId, not id as /detail does. The stack is popped to root first.
            // The detail then opens with action_after_open_detail=modify_order from a runnable
            // delayed by 500, and the h5_weekly event is tracked.
            if (queryParams.containsKey("orderId")) {
                activityController.popToRootPage();
                activityController.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        String orderId = queryParams.get("orderId");
                        activityController.putStringArgument("order_id", orderId);
                        activityController.putStringArgument("action_after_open_detail", "modify_order");
                        activityController.openDestination(BaseFlow.Destination.ORDER_DETAIL, false, null);
                        Analytics.trackEvent("h5_weekly", "modify_order", null);
                    }
                }, 500);
            } else {
                Toast.makeText(ApplicationHolder.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        } else if ("/transfer_one_key".equalsIgnoreCase(path)) {
            if (queryParams.containsKey("orderId")) {
                activityController.popToRootPage();
                activityController.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        String orderId = queryParams.get("orderId");
                        activityController.putStringArgument("order_id", orderId);
                        // Same flow as /increase_budget, but the staged action is transfer_one_key
                        // while the tracked event label is switch_one_key.
                        activityController.putStringArgument("action_after_open_detail", "transfer_one_key");
                        activityController.openDestination(BaseFlow.Destination.ORDER_DETAIL, false, null);
                        Analytics.trackEvent("h5_weekly", "switch_one_key", null);
                    }
                }, 500);
            } else {
                Toast.makeText(ApplicationHolder.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
