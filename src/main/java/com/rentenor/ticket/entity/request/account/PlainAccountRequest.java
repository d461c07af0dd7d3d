package com.rentenor.ticket.entity.request.account;

import com.rentenor.ticket.entity.api.request.BaseRequest;

/**
 * 无附加参数的帐号请求实体类
 *
 */
public final class PlainAccountRequest extends BaseRequest {
}
