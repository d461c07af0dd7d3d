/*
 * Reads order polling data from a response: an order id, a unit price, and the poll interval in
 * milliseconds and poll count.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class OrderPollStatus extends UserResponse {

    private String orderId;

    // 订单单价
    private int unitPrice;

    //  轮询时间间隔(毫秒)
    public int pollMillis;

    // 轮询次数
    public int pollCount;

    public OrderPollStatus(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);

        if (jsonObject.has("orderId")) {
            orderId = jsonObject.get("orderId").getAsString();
        }

        if (jsonObject.has("unitPrice")) {
            unitPrice = jsonObject.get("unitPrice").getAsInt();
        }

        // Absent keys leave pollMillis and pollCount at 0, giving a zero interval and zero count
        // rather than an error; present values must be numeric, or getAsInt throws.
        if (jsonObject.has("pollMillis")) {
            pollMillis = jsonObject.get("pollMillis").getAsInt();
        }

        if (jsonObject.has("pollCount")) {
            pollCount = jsonObject.get("pollCount").getAsInt();
        }
    }
}
