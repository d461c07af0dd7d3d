package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.PagedRequest;

/**
 * 不带额外参数的请求对象。
 */
public final class PlainTypedRequest extends PagedRequest {
}
