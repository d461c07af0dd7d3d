/*
 * Pays an order through the Alipay SDK. The base constructor calls bindData, which takes
 * alipayPayment from the result and builds a PayResultHandler on the constructing thread. pay
 * starts a worker thread that runs the blocking PayTask call and posts the raw result string as
 * message 1. The handler parses that string with PayResult, shows a toast and reports to the
 * callback returned by getCallback. Because the no-arg Handler binds to the current Looper, the
 * task must be built on a thread that has one, and the toasts and callback run on that thread.
 */
package com.rentenor.ticket.dispatch.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.entity.model.AlipayPayment;
import com.rentenor.ticket.entity.payment.PaymentResult;

import java.lang.ref.WeakReference;

/**
 * Runs the SDK pay call on a worker thread and reports the outcome through the handler.
 */
public final class AlipayPayer extends Payer {
    /**
     * Its payString is the order string handed to PayTask.
     */
    AlipayPayment order;
    /**
     * Created in bindData; the worker thread in pay posts to it.
     */
    PayResultHandler handler;

    /**
     * Static and holding only a weak reference, so a pending message does not keep the task alive.
     */
    static final class PayResultHandler extends Handler {
        private WeakReference<AlipayPayer> taskRef;

        public PayResultHandler(AlipayPayer task) {
            this.taskRef = new WeakReference<>(task);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the string returned by PayTask.pay; a null result leaves
                    // resultStatus null, which lands in the failure branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // Status 9000 reports success. Status 8000 also passes true, with a
                    // still-confirming message. Any other status, including none, passes false.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The same text is shown in the toast and passed to the callback.
                        Toast.makeText(AppContext.appContext, "支付成功", Toast.LENGTH_SHORT).show();
                        if (this.taskRef.get().getCallback() != null) {
                            this.taskRef.get().getCallback().onPayResult(true, "支付成功");
                        }
                        break;
                    }
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(AppContext.appContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        if (this.taskRef.get().getCallback() != null) {
                            this.taskRef.get().getCallback().onPayResult(true, "支付结果确认中");
                        }
                        break;
                    }
                    Toast.makeText(AppContext.appContext, "支付失败", Toast.LENGTH_SHORT).show();
                    if (this.taskRef.get().getCallback() != null) {
                        this.taskRef.get().getCallback().onPayResult(false, "支付失败");
                    }
                    break;
                }
                // what 2 only shows a toast and does not call the callback.
                case 2:
                    // Nothing in this class sends what 2; such a message only displays msg.obj in
                    // a toast.
                    Toast.makeText(AppContext.appContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    public AlipayPayer(PaymentResult order, Activity activity, PayCallback callback) {
        super(order, activity, callback);
    }

    @Override
    protected final void bindData(PaymentResult order) {
        // Called from the superclass constructor. The fields have no initializers, so these values
        // are not overwritten afterwards.
        this.order = order.alipayPayment;
        // The handler binds to the looper of the thread that constructs the task.
        this.handler = new PayResultHandler(this);
    }

    @Override
    public final void pay() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // pay blocks, which is why it runs on this thread. The result string is handed to
                // the handler as what 1.
                String result = new PayTask(AlipayPayer.this.activity).pay(AlipayPayer.this.order.payString, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The message is queued on the handler's Looper, so handleMessage and its Toast
                // calls run there and not on this worker thread.
                AlipayPayer.this.handler.sendMessage(msg);
            }
        }).start();
    }
}
