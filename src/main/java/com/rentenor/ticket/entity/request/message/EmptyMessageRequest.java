package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.api.request.BaseRequest;

/**
 * 不带额外参数的请求对象。
 *
 */
public final class EmptyMessageRequest extends BaseRequest {
}
