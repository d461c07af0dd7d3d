/*
 * Handles links that send the user back somewhere: into a web view at a supplied URL, or to a
 * real-time order detail screen. Paths compare case-insensitively. A missing required parameter
 * only shows a short toast and navigates nowhere.
 */
package com.rentenor.ticket.scheme;

import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;

import java.io.Serializable;
import java.util.ArrayList;

public final class BackUrlHandler extends SchemeHandler {
    /**
     * These public, mutable fields decide which query keys and paths handle reads, so changing
     * them changes what it matches.
     */
    public String backUrlKey = "backUrl";
    public String backOrderIdKey = "backOrderId";

    public String backToWebviewPath = "/backToOfficialWebview";
    public String realtimeOrderDetailPath = "/realtimeOrderDetail";

    public BackUrlHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if (this.backToWebviewPath.equalsIgnoreCase(this.path)) {
            if (this.params.containsKey(this.backUrlKey)) {
                String backUrl = this.params.get(this.backUrlKey);
                // return_url must be stored before returnToWebview so the web view can read it.
                this.navigator.putArgument("return_url", backUrl);
                this.navigator.returnToWebview();
            } else {
                Toast.makeText(AppContext.appContext, "缺少backUrl参数", Toast.LENGTH_SHORT).show();
            }
        } else if (this.realtimeOrderDetailPath.equalsIgnoreCase(this.path)) {
            if (this.params.containsKey(this.backOrderIdKey)) {
                // Pops to the tab root and selects the home tab first, so the detail screen opens
                // on top of the home tab.
                this.navigator.popToTabRoot();
                NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);

                // The order id is passed as a one-element list, stored as Serializable.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(this.params.get(this.backOrderIdKey));
                this.navigator.putArgument("order_id", (Serializable) ids);
                this.navigator.navigateTo(NavigationController.Screen.OFFICIAL_REALTIME_ORDER_DETAIL, false, null);

            } else {
                Toast.makeText(AppContext.appContext, "缺少订单id参数", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
