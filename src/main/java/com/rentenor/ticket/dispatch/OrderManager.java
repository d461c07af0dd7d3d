/*
 * Polls an order's status round after round: startPoll queues a delayed REALTIME_CHECK request
 * with BackgroundRequestManager, and onEvent either queues the next poll with the interval and
 * count the server returned or ends polling through reset. The singleton's polling, orderId and
 * requestType fields are state shared with callers: onEvent handles only results matching
 * requestType and reuses orderId for every follow-up. Clearing polling is how a stop takes effect
 * on the next result. reset also unregisters this listener, so REALTIME_CHECK results stop
 * arriving until it is registered again.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.order2.PollingOrder;
import com.rentenor.ticket.entity.request.order2.PassengerOrderRequest;
import com.rentenor.ticket.model.CountLabel;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Singleton that keeps polling a pending order status, one queued request at a time, until a
 * result ends it.
 */
public final class OrderManager implements EventListener {
    private static volatile OrderManager instance;
    /**
     * Read in onEvent: while false, the next matching result ends polling instead of queuing
     * another poll.
     */
    public boolean polling;
    /**
     * Reused as the order id of each follow-up poll; reset sets it back to null.
     */
    public String orderId;
    /**
     * onEvent handles only results of this type, and follow-up polls are queued with it.
     */
    public ApiConstants.RequestType requestType;

    /**
     * Creation happens under the class lock, so every caller gets the same instance.
     */
    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    private OrderManager() {
    }

    /**
     * Queues a single poll due pollMillis from now. For example, 3000 makes it due 3 s after the
     * current time.
     */
    public static void startPoll(String orderId, ApiConstants.RequestType requestCode, int pollCount, int pollMillis) {
        // The request carries an empty integer list and the poll count from the server, and its
        // result is routed to REALTIME_CHECK listeners.
        KeyedItem<PassengerOrderRequest> msg = new KeyedItem<>(requestCode, new PassengerOrderRequest(orderId, new ArrayList<Integer>(), pollCount), EventDispatcher.EventType.REALTIME_CHECK);
        msg.setUpdateTime(System.currentTimeMillis() + ((long) pollMillis));
        BackgroundRequestManager.getInstance().enqueue(msg);
    }

    /**
     * Clears the key and the active flag, then stops receiving REALTIME_CHECK results.
     */
    public final void reset() {
        this.polling = false;
        this.orderId = null;
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.REALTIME_CHECK, this);
    }

    @Override
    public final void onEvent(JsonObject jsonObject, ApiConstants.RequestType vType, Exception ex, Object extra) {
        // Results of another type, or with an exception, are ignored and leave the polling state
        // unchanged.
        if (vType == this.requestType && ex == null) {
            PollingOrder status = new PollingOrder(jsonObject);
            // A non-zero code, or a stop while a poll was queued, ends polling. Codes 50001, 50002
            // and 50008 are posted on the event bus first.
            if (status.code != 0 || !this.polling) {
                if (status.code == 50002 || status.code == 50008) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CountLabel(status.code, status.message));
                } else if (status.code == 50001) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CountLabel(status.code, status.message));
                }
                reset();
            } else if (status.pollMillis > 0) {
                startPoll(this.orderId, this.requestType, status.pollCount, status.pollMillis);
            } else {
                // A delay of zero or less means no more polls, so polling ends just as it does for
                // an error code.
                reset();
            }
        }
    }
}
