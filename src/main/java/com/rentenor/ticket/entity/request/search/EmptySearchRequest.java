package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

/**
 * Search request with no extra fields, serialised solely by BaseRequest.toJson.
 */
public final class EmptySearchRequest extends BaseRequest {

}
