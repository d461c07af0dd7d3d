/*
 * Base for payment channels. The constructor stores the activity and callback, then has the
 * subclass take its data through bindData. pay starts the payment, and the outcome goes to the
 * callback that getCallback returns.
 */
package com.rentenor.ticket.dispatch.pay;

import android.app.Activity;

import com.rentenor.ticket.entity.payment.PaymentResult;

public abstract class Payer {
    protected Activity activity;
    protected PayCallback callback;

    protected abstract void bindData(PaymentResult paymentInfo);

    public abstract void pay();

    /**
     * bindData runs before subclass field initializers. Subclass code in it must not depend on
     * fields that have initializers.
     */
    public Payer(PaymentResult order, Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // activity and callback are assigned first, so bindData can already use them.
        bindData(order);
    }

    public final PayCallback getCallback() {
        return this.callback;
    }
}
