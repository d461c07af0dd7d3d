/*
 * Handles official-host deep links with two paths. One returns to the web page given by backUrl
 * through routeForward. The other resets navigation to the root with the homepage style and opens
 * the realtime order detail for backOrderId. Both paths match case-insensitively and show a toast
 * when their required parameter is absent; any other path does nothing after markFromWebview.
 */
package com.rentenor.ticket.deeplink;

import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 官方入口路由处理
 */
public final class OfficialRouteHandler extends DeepLinkAction {
    /**
     * Keys and paths are public mutable fields, so changing them at runtime changes which links
     * and parameters this handler accepts.
     */
    public String backUrlKey = "backUrl";
    public String backOrderIdKey = "backOrderId";

    public String backToWebviewPath = "/backToOfficialWebview";
    public String realtimeOrderDetailPath = "/realtimeOrderDetail";

    public OfficialRouteHandler(NavigationController activityController, String host, String scheme, String path, String queryParams) {
        super(activityController, host, scheme, path, queryParams);
    }

    @Override
    public void perform(boolean anywayHandle) {
        markFromWebview();

        if (backToWebviewPath.equalsIgnoreCase(path)) {
            if (queryParams.containsKey(backUrlKey)) {
                String backUrl = queryParams.get(backUrlKey);
                activityController.putStringArgument("return_url", backUrl);
                activityController.routeForward();
            } else {
                Toast.makeText(ApplicationHolder.appContext, "缺少backUrl参数", Toast.LENGTH_SHORT).show();
            }
        } else if (realtimeOrderDetailPath.equalsIgnoreCase(path)) {
            if (queryParams.containsKey(backOrderIdKey)) {
                activityController.popToRootPage();
                NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);

                // The single id is wrapped in an ArrayList, which is Serializable, so order_id is
                // staged as a one-element list rather than a String; e.g. backOrderId=42 gives
                // ["42"].
                ArrayList<String> orderIds = new ArrayList<>();
                orderIds.add(queryParams.get(backOrderIdKey));
                activityController.putSerializableArgument("order_id", (Serializable) orderIds);
                activityController.openDestination(BaseFlow.Destination.OFFICIAL_REALTIME_ORDER_DETAIL, false, null);
            } else {
                Toast.makeText(ApplicationHolder.appContext, "缺少订单id参数", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
