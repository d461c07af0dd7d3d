/*
 * Handles back navigation for the date step, backed by a HuntStepOneFragment. route leaves the
 * page only when neither "value_start_date" nor "value_end_date" is set. In that case, if the base
 * route returns false, it opens a page picked by channel or by the flow's start state and logs
 * "date_back". With any date set, it calls ensureValues on the fragment instead.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.hunt.HuntStepOneFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

public final class DateFlow extends EventPageController {

    public DateFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HuntStepOneFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public DateFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public boolean route(boolean tryPop) {
        // Leave only when no date has been picked; otherwise let the fragment settle its values first
        if ((((HuntStepOneFragment) destination).getValue2("value_start_date") == null
                && ((HuntStepOneFragment) destination).getValue2("value_end_date") == null)) {
            if (!super.route(tryPop)) {
                // The literal comes first, so a null channel yields false here and falls to the
                // start-state switch. Case is ignored, so "Introduce" also matches.
                if ("introduce".equalsIgnoreCase(destination.getChannel())) {
                    flow.openDestination(BaseFlow.Destination.CITY_INTRO, true, null);
                } else {
                    // HUNT and any unlisted start state both open START_HUNT. Every branch passes
                    // this flow as the third argument.
                    switch (flow.getStartState()) {
                        case HOMEPAGE:
                            // The session info's enable flag chooses the webview homepage over
                            // START_HOMEPAGE.
                            if (AppUtil.getSessionInfo().enable) {
                                flow.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, this);
                            } else {
                                flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, this);
                            }
                            break;
                        case HUNT:
                            flow.openDestination(BaseFlow.Destination.START_HUNT, true, this);
                            break;
                        case DISCOVER_OR_V3SPECIAL:
                            flow.openDestination(BaseFlow.Destination.START_DISCOVER, true, this);
                            break;
                        default:
                            flow.openDestination(BaseFlow.Destination.START_HUNT, true, this);
                            break;
                    }
                }
                Analytics.trackEvent("date", "date_back", null);
            }
        } else {
            ((HuntStepOneFragment) destination).ensureValues();
        }
        // Returns true on both paths. For example, with a start date set and no end date, only
        // ensureValues runs and no page is opened.
        return true;
    }
}
