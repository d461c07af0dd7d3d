/*
 * Matches webview-host deep links by path. For /location it checks that both indexUrl and city are
 * present and reads them. Other paths, including the literal nation without a leading slash, stage
 * nothing and open no page.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;

/**
 * WebView路由处理
 */
public final class WebviewRouteHandler extends DeepLinkAction {

    public WebviewRouteHandler(NavigationController activityController, String host, String scheme, String path, String queryParams) {
        super(activityController, host, scheme, path, queryParams);
    }

    @Override
    public void perform(boolean anywayHandle) {
        if ("/location".equalsIgnoreCase(path)) {
            if (queryParams.containsKey("indexUrl") && queryParams.containsKey("city")) {
                queryParams.get("city");
                queryParams.get("indexUrl");
            }
        } else if ("nation".equalsIgnoreCase(path)) {
        }
    }
}
