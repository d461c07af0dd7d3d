/*
 * Route hooks for payment pages, declared final so subclasses keep this order: the base
 * EventPageController work always runs first, then the payment fragment restores its state or
 * shows its hint. A destination that is not a BasePaymentFragment makes every hook throw
 * ClassCastException.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.BasePaymentFragment;

/**
 * Handler for payment pages. Every hook casts page to BasePaymentFragment, so the page must be
 * one.
 */
public abstract class PaymentPageController extends EventPageController {
    public PaymentPageController(NavigationController nc, BaseFlow.Destination dest) {
        super(nc, dest);
    }

    @Override
    public final void postRouteEvent(boolean isDone, PageRouter from) {
        super.postRouteEvent(isDone, from);
        // Insurance and coupon are restored only when isDone is true, after the base event has
        // run.
        if (isDone) {
            ((BasePaymentFragment) destination).restoreInsurance();
            ((BasePaymentFragment) destination).restoreCoupon();
        }
    }

    @Override
    public final void onRouteEnd() {
        // The timeout hint is shown after the base route-end work.
        super.onRouteEnd();
        ((BasePaymentFragment) destination).showTimeoutHint();
    }
}
