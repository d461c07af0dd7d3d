/*
 * An empty subclass whose JSON is solely what BaseRequest builds.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

public final class PlainRequest extends BaseRequest {

}
