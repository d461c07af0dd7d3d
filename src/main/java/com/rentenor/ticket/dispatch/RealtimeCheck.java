package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.api.request.booking.OrderPayRequest;
import com.rentenor.ticket.entity.order2.OrderPollStatus;
import com.rentenor.ticket.entity.session.KeyedEntity;
import com.rentenor.ticket.model.ApiResult;
import com.google.gson.JsonObject;

/**
 * Singleton that keeps polling a pending order status, one queued request at a time, until a
 * result ends it.
 */
public final class RealtimeCheck implements ResultCallback {
    private static volatile RealtimeCheck instance;
    public boolean active;
    public String pendingKey;
    public RequestCodes.RequestType callbackType;

    public static synchronized RealtimeCheck getInstance() {
        if (instance == null) {
            instance = new RealtimeCheck();
        }
        return instance;
    }

    private RealtimeCheck() {
    }

    /**
     * Queues a single poll due pollMillis from now. For example, 3000 makes it due 3 s after the
     * current time.
     */
    public static void scheduleCheck(String pendingKey, RequestCodes.RequestType requestCode, int pollCount, int pollMillis) {
        KeyedEntity<OrderPayRequest> msg = new KeyedEntity<>(requestCode, new OrderPayRequest(pendingKey, null, pollCount), ListenerRegistry.ListenerType.REALTIME_CHECK);
        msg.setUpdateTime(System.currentTimeMillis() + ((long) pollMillis));
        BackgroundTaskManager.getInstance().enqueue(msg);
    }

    /**
     * Clears the key and the active flag, then stops receiving REALTIME_CHECK results.
     */
    public final void stopCheck() {
        this.active = false;
        this.pendingKey = null;
        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.REALTIME_CHECK, this);
    }

    @Override
    public final void onResult(JsonObject jsonObject, RequestCodes.RequestType vType, Exception ex, Object extra) {
        // Results of another type, or with an exception, are ignored and leave the polling state
        // unchanged.
        if (vType == this.callbackType && ex == null) {
            OrderPollStatus status = new OrderPollStatus(jsonObject);
            // A non-zero code, or a stop while a poll was queued, ends polling. Codes 50001, 50002
            // and 50008 are posted on the event bus first.
            if (status.code != 0 || !this.active) {
                if (status.code == 50002 || status.code == 50008) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(status.code, status.message));
                } else if (status.code == 50001) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(status.code, status.message));
                }
                stopCheck();
            } else if (status.pollMillis > 0) {
                scheduleCheck(this.pendingKey, this.callbackType, status.pollCount, status.pollMillis);
            } else {
                stopCheck();
            }
        }
    }
}
