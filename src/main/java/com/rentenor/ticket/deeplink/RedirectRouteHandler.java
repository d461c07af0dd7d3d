/*
 * Opens the URL given in goToUrl on the banner URL page, optionally tagging a channel and hiding
 * the navigation bar.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.util.StringUtil;

/**
 * 重定向路由处理
 */
public final class RedirectRouteHandler extends DeepLinkAction {

    public RedirectRouteHandler(NavigationController activityController, String host, String scheme, String path, String queryParams) {
        super(activityController, host, scheme, path, queryParams);
    }

    @Override
    public void perform(boolean anywayHandle) {
        // Without goToUrl, or when its value is blank, nothing is staged or opened.
        if (queryParams.containsKey("goToUrl")) {
            String needRedirectUrl = queryParams.get("goToUrl");
            if (StringUtil.isBlank(needRedirectUrl)) {
                return;
            }

            activityController.putStringArgument("url", needRedirectUrl);

            if (queryParams.containsKey("innerfrom")) {
                String channel = queryParams.get("innerfrom");
                if (!StringUtil.isBlank(channel)) {
                    activityController.putStringArgument("channel", channel);
                }
            }

            // Only a value equal to false, ignoring case, hides the bar; showNavigationBar=0 or a
            // missing key leaves hide_navigation_bar unset. Blank innerfrom values are likewise
            // not staged as channel.
            if (queryParams.containsKey("showNavigationBar") && "false".equalsIgnoreCase(queryParams.get("showNavigationBar"))) {
                activityController.putBooleanArgument("hide_navigation_bar", true);
            }

            activityController.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, false, null);
        }
    }
}
