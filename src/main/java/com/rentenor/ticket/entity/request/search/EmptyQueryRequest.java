package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.PagedRequest;

/**
 * Paged request with no extra fields; it sends only what PagedRequest.toJson builds.
 */
public final class EmptyQueryRequest extends PagedRequest {

}
