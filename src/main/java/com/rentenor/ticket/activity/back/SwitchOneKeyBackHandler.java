/*
 * Handles back from the order submit page used when switching a one-yuan order to a one-key order,
 * a OneYuanToOneKeySubmitOrderFragment unless one is supplied. An unhandled back press returns to
 * passenger selection for that switch and tracks a back event. A finished route restores the
 * page's insurance and coupon choices.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.BasePaymentFragment;
import com.rentenor.ticket.activity.order.OneYuanToOneKeySubmitOrderFragment;
import com.rentenor.ticket.track.Analytics;

public final class SwitchOneKeyBackHandler extends EventPageController {
    public SwitchOneKeyBackHandler(BaseFlow flow, Destination dest) {
        this(flow, dest, null);
    }

    public SwitchOneKeyBackHandler(BaseFlow flow, Destination dest, BaseFragment page) {
        super(flow, dest);

        if (page == null) {
            this.destination = new OneYuanToOneKeySubmitOrderFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        boolean res = super.route(isFromUser);
        if (!res) {
            flow.openDestination(Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
            // Tracked only on this fallback path.
            Analytics.trackEvent("switch_one_key_pay", "back", null);
        }

        return true;
    }

    @Override
    public final void postRouteEvent(boolean isDone, PageRouter from) {
        // The cast is to BasePaymentFragment, so a supplied page need only be a payment fragment.
        super.postRouteEvent(isDone, from);
        if (isDone) {
            ((BasePaymentFragment) destination).restoreInsurance();
            ((BasePaymentFragment) destination).restoreCoupon();
        }
    }
}
