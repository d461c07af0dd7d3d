/*
 * Handles back navigation for the settings page, backed by a SettingFragment. When the base route
 * returns false, route walks a fixed order of tests: webview origin, the fragment's
 * shouldStartHunt, fromHomepage, then push intent. If none matches it falls back to
 * HUNT_SEARCH_RESULT, and it logs a setting "back" event. postRouteEvent refreshes the fragment's
 * data after a restore.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.hunt.SettingFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

public final class SettingFlow extends EventPageController {
    public SettingFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new SettingFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public SettingFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        super.postRouteEvent(needsRestore, previouslyCaptured);
        // The refresh runs after the base post-route step, and only when needsRestore is true.
        if (needsRestore) {
            ((SettingFragment) destination).refreshData();
        }
    }

    @Override
    public void onRouteEnd() {

    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            if (destination.isFromWebview()) {
                flow.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, true, null);
            } else {
                // shouldStartHunt is checked before fromHomepage, so a fragment with both set goes
                // to START_HUNT.
                if (((SettingFragment) destination).shouldStartHunt()) {
                    flow.openDestination(BaseFlow.Destination.START_HUNT, true, null);
                } else {
                    // fromHomepage and a push-intent origin lead to the same homepage choice. The
                    // session info's enable flag picks START_HOMEPAGE_WEBVIEW when set and
                    // START_HOMEPAGE when not.
                    if (((SettingFragment) destination).fromHomepage) {
                        if (AppUtil.getSessionInfo().enable) {
                            flow.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
                        } else {
                            flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
                        }
                    } else {
                        if (destination.isFromPushIntent()) {
                            if (AppUtil.getSessionInfo().enable) {
                                flow.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
                            } else {
                                flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
                            }
                        } else {
                            flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, true, null);
                        }
                    }
                }
            }
            // Logged once per fallback, whatever the target, and not at all when the base route
            // returns true.
            Analytics.trackEvent("setting", "back", null);
        }
        return true;
    }
}
