package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.hunt.SettingFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

/**
 * The router must be a SettingFragment, because postRouteEvent and route both cast to it.
 */
public final class SettingFlow extends EventPageController {
    public SettingFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            router = new SettingFragment(destination);
        } else {
            router = fragment;
        }
    }

    public SettingFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        super.postRouteEvent(needsRestore, previouslyCaptured);
        // Data is refreshed only when the page is restored, not on a first show.
        if (needsRestore) {
            ((SettingFragment) router).refreshData();
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean route(boolean tryPop) {
        // Checks run in a fixed order: webview origin, then shouldStartHunt, then fromHomepage,
        // then push intent. Anything else returns to HUNT_SEARCH_RESULT.
        if (!super.route(tryPop)) {
            if (router.isFromWebview()) {
                activity.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, true, null);
            } else {
                if (((SettingFragment) router).shouldStartHunt()) {
                    activity.openDestination(BaseFlow.Destination.START_HUNT, true, null);
                } else {
                    if (((SettingFragment) router).fromHomepage) {
                        // The session flag picks the web or the native homepage.
                        if (AppUtil.getSessionInfo().webviewHomepage) {
                            activity.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
                        } else {
                            activity.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
                        }
                    } else {
                        if (router.isFromPushIntent()) {
                            if (AppUtil.getSessionInfo().webviewHomepage) {
                                activity.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
                            } else {
                                activity.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
                            }
                        } else {
                            activity.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, true, null);
                        }
                    }
                }
            }
            // Logged only when super.route did not consume the step.
            Analytics.trackEvent("setting", "back", null);
        }
        return true;
    }
}
