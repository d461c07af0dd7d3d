/*
 * Declares no fields or overrides, so its JSON is exactly what BaseRequest produces.
 */
package com.rentenor.ticket.entity.api.request.booking;

import com.rentenor.ticket.entity.api.request.BaseRequest;

public final class OrderListRequest extends BaseRequest {
}
