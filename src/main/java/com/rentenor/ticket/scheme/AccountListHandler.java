/*
 * Routes account-area deep links to the coupon, transaction or passenger list screens. handle
 * first stores flags on the shared navigator and may switch to the MY tab, then compares the path
 * case-insensitively and calls navigateTo. Arguments are put before navigateTo so the opened
 * screen can read them.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.util.StringUtil;

public final class AccountListHandler extends SchemeHandler {
    public AccountListHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        // In-app links ask the next screen to delay its refresh; links from another app skip this
        // flag.
        if (!fromOtherApp) {
            this.navigator.putArgument("shouldDelayRefresh", true);
        }

        // The MY tab event is posted only when the link has no notice_from and the navigator has
        // no pending notice-from value, so notice-driven opens keep the current tab.
        if (!this.params.containsKey("notice_from") && StringUtil.isBlank(this.navigator.getPendingNoticeFrom())) {
            NavigationController2.postTabEvent(NavigationController2.TabType.MY);
        }
        // An unmatched path opens nothing, though the tab event above may already have fired.
        if ("/couponlist".equalsIgnoreCase(this.path)) {
            if (this.params.containsKey("innerfrom")) {
                if ("message".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.putArgument("from_message", true);
                }
            }
            if (this.params.containsKey("innerfrom")) {
                if ("orderdetail".equalsIgnoreCase(this.params.get("innerfrom"))) {
                    this.navigator.putArgument("from_order_detail", true);
                }
            }
            this.navigator.navigateTo(NavigationController.Screen.COUPON_LIST, false, null);
        } else if ("/transactionlist".equalsIgnoreCase(this.path)) {
            this.navigator.navigateTo(NavigationController.Screen.TRANSACTION_LIST, false, null);
        } else if ("/passengerlist".equalsIgnoreCase(this.path)) {
            this.navigator.navigateTo(NavigationController.Screen.LIST_PASSENGER, false, null);
        }
    }
}
