/*
 * Adds nothing to BaseRequest, so the body holds only the base fields.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

public final class HomeRequest extends BaseRequest {
}
