/*
 * Login-flow step that routes to a WeixinBindFragment built with the previous destination, and
 * opens LOGIN_MOBILE instead when the base routing returns false.
 */
package com.rentenor.ticket.activity.navigation.loginstep;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.login.WeixinBindFragment;

public final class WeixinBindStep extends PageRouter {
    public WeixinBindStep(BaseFlow flow, Destination prev) {
        super(flow, prev);
        this.destination = new WeixinBindFragment(prev);
    }

    @Override
    public boolean route(boolean reuseOld) {
        if (!super.route(reuseOld)) {
            flow.openDestination(Destination.LOGIN_MOBILE, true, null);
        }

        // Returns true even after the fallback, so callers always see success.
        return true;
    }
}
