package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.api.request.BaseRequest;

/**
 * 无附加参数的订单请求
 *
 */
public final class SimpleOrderRequest extends BaseRequest {


}
