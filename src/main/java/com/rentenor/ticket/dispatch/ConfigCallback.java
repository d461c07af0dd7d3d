/*
 * Callbacks for config results: a parsed response, an error for a request type, or completion.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.model.BaseResponse;

public interface ConfigCallback {

	void onConfigDone();

	void onConfigError(RequestType requestType, String msg);

	void onConfigResult(BaseResponse response);
}
