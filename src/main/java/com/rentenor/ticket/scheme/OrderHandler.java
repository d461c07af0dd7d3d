/*
 * Routes order deep links. /list opens the order list, /detail opens one order, and
 * /increase_budget and /transfer_one_key open an order's detail with a follow-up action. Each path
 * puts arguments on the shared navigator and then calls navigateTo. Detail screens are opened from
 * Runnables posted with navigator.postDelayed, while any tab reset runs right away, so the detail
 * screen opens only after the reset. A missing or blank id shows a toast and opens nothing.
 */
package com.rentenor.ticket.scheme;

import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

public final class OrderHandler extends SchemeHandler {
    public OrderHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(final boolean fromOtherApp) {
        if ("/list".equalsIgnoreCase(this.path)) {
            if (this.params.containsKey("type")) {
                String type = this.params.get("type").toUpperCase();
                switch (type) {
                    case "PAYED":
                        break;
                    case "SUCCEED":
                        break;
                    case "CANCEL":
                        break;
                    default:
                        break;
                }
            }

            // innerfrom chooses extra setup. message and hunt_start only set arguments, while push
            // and order_submitted also pop to the tab root and select the MY tab before the list
            // opens.
            if (this.params.containsKey("innerfrom")) {
                if ("message".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.putArgument("from_message", true);
                } else if ("push".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.popToTabRoot();
                    NavigationController2.postTabEvent(NavigationController2.TabType.MY);

                    this.navigator.putArgument("from_push_intent", true);
                } else if ("hunt_start".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.putArgument("channel", "hunt_start");
                } else if ("order_submitted".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.popToTabRoot();

                    NavigationController2.postTabEvent(NavigationController2.TabType.MY);
                }
            }

            this.navigator.navigateTo(NavigationController.Screen.ORDER_LIST, false, null);
            // Runs after navigateTo and passes on whether the link came from another app.
            this.navigator.clearSearchText(fromOtherApp);
        } else if ("/detail".equalsIgnoreCase(this.path)) {
            if (this.params.containsKey("id")) {
                // Final so the delayed Runnable can capture it.
                final String orderId = this.params.get("id");
                if (!StringUtil.isBlank(orderId)) {
                    if (this.params.containsKey("innerfrom")) {
                        // For push links the order list opens immediately, and the detail screen
                        // follows one second later.
                        if ("push".equalsIgnoreCase(this.params.get("innerfrom"))) {
                            this.navigator.popToTabRoot();
                            NavigationController2.postTabEvent(NavigationController2.TabType.MY);
                            this.navigator.navigateTo(NavigationController.Screen.ORDER_LIST, false, null);
                            this.navigator.clearSearchText(fromOtherApp);
                        }
                    }
                    // The flags are put inside the Runnable, just before the detail navigateTo, so
                    // none of them is present while the push branch opens the order list.
                    this.navigator.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (OrderHandler.this.params.containsKey("innerfrom")) {
                                if ("message".equalsIgnoreCase(OrderHandler.this.params.get("innerfrom"))) {
                                    OrderHandler.this.navigator.putArgument("from_message", true);
                                }
                            }
                            if (OrderHandler.this.params.containsKey("innerfrom")) {
                                if ("push".equalsIgnoreCase(OrderHandler.this.params.get("innerfrom"))) {
                                    OrderHandler.this.navigator.putArgument("from_push_intent", true);
                                }
                            }
                            if (OrderHandler.this.params.containsKey("innerfrom")) {
                                if ("h5weekly".equalsIgnoreCase(OrderHandler.this.params.get("innerfrom"))) {
                                    // h5weekly passes an empty follow-up action.
                                    OrderHandler.this.navigator.putArgument("action_after_open_detail", "");
                                }
                            }
                            if (OrderHandler.this.params.containsKey("innerfrom")) {
                                if ("hunt_start".equalsIgnoreCase(OrderHandler.this.params.get("innerfrom"))) {
                                    OrderHandler.this.navigator.putArgument("channel", "hunt_start");
                                }
                            }

                            OrderHandler.this.navigator.putArgument("order_id", orderId);
                            OrderHandler.this.navigator.navigateTo(NavigationController.Screen.ORDER_DETAIL, false, null);
                        }
                    }, 1000);
                } else {
                    // A blank id and an absent id show the same toast.
                    Toast.makeText(AppContext.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AppContext.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        } else if ("/increase_budget".equalsIgnoreCase(this.path)) {
            // Only the presence of orderId is checked. Its value is read inside the Runnable, so a
            // blank value is passed on unchanged.
            if (this.params.containsKey("orderId")) {
                // The root pop happens now. The detail screen opens 500 ms later with action
                // modify_order, and an analytics event is logged after the navigation.
                this.navigator.popToTabRoot();
                this.navigator.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        String orderId = OrderHandler.this.params.get("orderId");

                        OrderHandler.this.navigator.putArgument("order_id", orderId);
                        OrderHandler.this.navigator.putArgument("action_after_open_detail", "modify_order");
                        OrderHandler.this.navigator.navigateTo(NavigationController.Screen.ORDER_DETAIL, false, null);

                        Analytics.trackEvent("h5_weekly", "modify_order", null);
                    }
                }, 500);
            } else {
                Toast.makeText(AppContext.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        } else if ("/transfer_one_key".equalsIgnoreCase(this.path)) {
            // Same flow as /increase_budget, but with action transfer_one_key and its own
            // analytics event.
            if (this.params.containsKey("orderId")) {
                this.navigator.popToTabRoot();
                this.navigator.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        String orderId = OrderHandler.this.params.get("orderId");

                        OrderHandler.this.navigator.putArgument("order_id", orderId);
                        OrderHandler.this.navigator.putArgument("action_after_open_detail", "transfer_one_key");
                        OrderHandler.this.navigator.navigateTo(NavigationController.Screen.ORDER_DETAIL, false, null);

                        Analytics.trackEvent("h5_weekly", "switch_one_key", null);
                    }
                }, 500);
            } else {
                Toast.makeText(AppContext.appContext, "获取订单id为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
