package com.rentenor.ticket.task.pay;

import android.app.Activity;

import com.rentenor.ticket.entity.order.detail.PaymentInfo;

public abstract class PaymentTask {
    protected Activity activity;
    protected PayCallback callback;

    protected abstract void bindData(PaymentInfo paymentInfo);

    public abstract void execute();

    /**
     * bindData runs before subclass field initializers. Subclass code in it must not depend on
     * fields that have initializers.
     */
    public PaymentTask(PaymentInfo order, Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
        bindData(order);
    }

    public final PayCallback getCallback() {
        return this.callback;
    }
}
