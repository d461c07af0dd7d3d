/*
 * Runs homepage shortcut actions chosen by the type parameter. book switches to the hunt tab, hunt
 * opens a fixed in-app link through openCustomTask, and special shows special-offer content. Each
 * case logs an analytics event. Unlike the path checks in other handlers, type must match exactly
 * and is case-sensitive; unknown types do nothing.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.homepage.HomePageFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

public final class TypeHandler extends SchemeHandler {

    public TypeHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if (this.params.containsKey("type")) {
            switch (this.params.get("type")) {
                case "book":
                    this.navigator.popToTabRoot();
                    NavigationController2.postTabEvent(NavigationController2.TabType.HUNT);
                    Analytics.trackEvent("homepage", "book_ticket", null);
                    break;
                case "hunt":
                    this.navigator.openCustomTask("dwf://homepage/hunt_ticket_order_confirm");
                    Analytics.trackEvent("homepage", "hunt_ticket", null);
                    break;
                case "special":
                    this.navigator.popToTabRoot();
                    // When runtime discover is on, special content is shown on the home tab, and
                    // its route list is scrolled to the top 500 ms later if it has any rows.
                    // Otherwise the today-special tab is selected.
                    if (AppUtil.isRuntimeDiscover()) {
                        NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);

                        HomePageFragment homePageFragment = (HomePageFragment) this.navigator.getTabBase(NavigationController2.TabType.HOMEPAGE);
                        if (homePageFragment.routeAdapter.getCount() > 0) {
                            homePageFragment.routeListView.postDelayed(new HomePageFragment.ScrollToTopRunnable(homePageFragment), 500);
                        }
                    } else {
                        NavigationController2.postTabEvent(NavigationController2.TabType.TODAY_SPECIAL);
                    }

                    Analytics.trackEvent("homepage", "sale_ticket", null);
                    break;
                default:
                    break;
            }
        }
    }
}
