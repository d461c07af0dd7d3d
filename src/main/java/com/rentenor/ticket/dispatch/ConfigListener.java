/*
 * Callback for a configuration load: a loaded UserResponse, an error with request type and
 * message, and completion.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.order.UserResponse;

public interface ConfigListener {
    void onComplete();

    void onConfigError(RequestType requestType, String message);

    void onConfigLoaded(UserResponse userResponse);
}
