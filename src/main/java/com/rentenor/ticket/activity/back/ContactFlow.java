/*
 * Handles back navigation for the contact page, backed by a FeedbackFragment unless one is passed
 * in; when the base route returns false it opens START_MY.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.fragment.FeedbackFragment;
import com.rentenor.ticket.track.Analytics;

public final class ContactFlow extends EventPageController {
    public ContactFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new FeedbackFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public ContactFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            flow.openDestination(BaseFlow.Destination.START_MY, true, null);
        }
        // Logged on every call, whether or not the base route handled it, unlike BudgetFlow or
        // HelpFlow, which log only on fallback.
        Analytics.trackEvent("contact", "back", null);
        return true;
    }
}
