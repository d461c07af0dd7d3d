/*
 * Callback receiving a result string and a success flag.
 */
package com.rentenor.ticket.entity.request.order2;

public interface OrderCallback {
    void onResult(String result, boolean isOK);
}
