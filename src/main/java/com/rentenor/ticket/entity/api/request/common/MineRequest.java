/*
 * Declares no fields of its own and serializes exactly as BaseRequest does.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

public final class MineRequest extends BaseRequest {
}
