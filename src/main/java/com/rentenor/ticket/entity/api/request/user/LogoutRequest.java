package com.rentenor.ticket.entity.api.request.user;

import com.rentenor.ticket.entity.request.BaseRequest;

/**
 * 无附加参数的帐号请求实体类
 *
 */
public final class LogoutRequest extends BaseRequest {
}
