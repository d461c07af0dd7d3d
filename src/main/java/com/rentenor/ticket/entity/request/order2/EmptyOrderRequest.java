/*
 * Serializes only what BaseRequest provides; it declares no fields of its own.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.request.BaseRequest;

public final class EmptyOrderRequest extends BaseRequest {
}
