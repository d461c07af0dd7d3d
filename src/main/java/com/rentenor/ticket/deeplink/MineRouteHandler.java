/*
 * Routes mine-host deep links to the coupon, transaction or passenger list pages. Flags and page
 * style are set straight away. The choice of page is made later, inside a runnable passed to
 * postDelayed2 with 300, so the arguments it stages are written just before that page opens.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.util.StringUtil;

/**
 * 我的路由处理
 */
public final class MineRouteHandler extends DeepLinkAction {
    public MineRouteHandler(NavigationController activityController, String host, String scheme, String path, String queryParams) {
        super(activityController, host, scheme, path, queryParams);
    }

    @Override
    public void perform(final boolean anywayHandle) {
        markFromWebview();
        // When the caller does not force handling, the shouldDelayRefresh flag is staged for the
        // page that opens next.
        if (!anywayHandle) {
            activityController.putBooleanArgument("shouldDelayRefresh", true);
        }
        // The MY style is applied only when the link has no notice_from parameter and the
        // controller's current title is blank.
        if (!queryParams.containsKey("notice_from") && StringUtil.isBlank(activityController.getCurrentTitle())) {
            NavigationController.applyPageStyle(NavigationController.PageType.MY);
        }
        activityController.postDelayed2(new Runnable() {
            @Override
            public void run() {
                if ("/couponlist".equalsIgnoreCase(path)) {
                    // innerfrom=message sets from_message and innerfrom=orderdetail sets
                    // from_order_detail. Any other value is passed on as channel, e.g.
                    // innerfrom=banner gives channel=banner. Paths other than the three listed
                    // open nothing.
                    if (queryParams.containsKey("innerfrom")) {
                        if ("message".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                            activityController.putBooleanArgument("from_message", true);
                        } else if ("orderdetail".equalsIgnoreCase(queryParams.get("innerfrom"))) {
                            activityController.putBooleanArgument("from_order_detail", true);
                        } else {
                            activityController.putStringArgument("channel", queryParams.get("innerfrom"));
                        }
                    }
                    activityController.openDestination(BaseFlow.Destination.COUPON_LIST, false, null);
                } else if ("/transactionlist".equalsIgnoreCase(path)) {
                    activityController.openDestination(BaseFlow.Destination.TRANSACTION_LIST, false, null);
                } else if ("/passengerlist".equalsIgnoreCase(path)) {
                    activityController.openDestination(BaseFlow.Destination.LIST_PASSENGER, false, null);
                }
            }
        }, 300);
    }
}
