/*
 * Callback that reports a pay result as a success flag and a message.
 */
package com.rentenor.ticket.dispatch.pay;

public interface PayCallback {
    void onPayResult(boolean success, String message);
}
