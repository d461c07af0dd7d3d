/*
 * Carries no extra fields; its body is the base request JSON unchanged.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

public final class SettingsRequest extends BaseRequest {
}
