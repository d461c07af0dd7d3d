/*
 * Order request with no extra fields; its JSON is whatever BaseRequest.toJson builds.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;

public final class PlainRequest extends BaseRequest {
}
