/*
 * Callback that reports a boolean outcome for a given order id.
 */
package com.rentenor.ticket.entity.api.request.booking;

public interface OrderResultListener {
  void onResult(String orderId, boolean result);
}
