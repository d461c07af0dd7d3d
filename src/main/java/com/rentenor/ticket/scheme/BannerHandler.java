/*
 * Opens the banner URL screen when goToUrl is present and not blank; otherwise handle does
 * nothing. The URL and an optional channel are stored on the navigator before navigating.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.util.StringUtil;

public final class BannerHandler extends SchemeHandler {
    public BannerHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if (this.params.containsKey("goToUrl")) {
            String url = this.params.get("goToUrl");
            if (!StringUtil.isBlank(url)) {
                this.navigator.putArgument("url", url);
                // Only the three known innerfrom values become a channel argument, and any other
                // value sets no channel. For example, innerfrom=HUNT_START sets channel hunt_start
                // because the match ignores case.
                if (this.params.containsKey("innerfrom")) {
                    String channel = this.params.get("innerfrom");
                    if ("hunt_start".equalsIgnoreCase(channel)) {
                        this.navigator.putArgument("channel", "hunt_start");
                    } else if ("hunt_detail".equalsIgnoreCase(channel)) {
                        this.navigator.putArgument("channel", "hunt_detail");
                    } else if ("orderlist".equalsIgnoreCase(channel)) {
                        this.navigator.putArgument("channel", "orderlist");
                    }
                }
                this.navigator.navigateTo(NavigationController.Screen.BANNER_URL_NAVIGATION, false, null);
            }
        }
    }
}
