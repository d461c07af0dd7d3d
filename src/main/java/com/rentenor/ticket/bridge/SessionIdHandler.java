/*
 * Replies with the logged-in user's session id as {"sid":"..."}, or with an empty sid when no one
 * is logged in; the incoming data is ignored.
 */
package com.rentenor.ticket.bridge;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.rentenor.ticket.dispatch.AccountManager;

public final class SessionIdHandler implements b_2 {


    @Override
    public final void a(String data, e jsResponder) {
        String response;
        if (AccountManager.getInstance().isLoggedIn()) {
            response = String.format("{\"sid\":\"%s\"}", AccountManager.getInstance().user.sessionId);
        } else {
            response = "{\"sid\":\"\"}";
        }
        jsResponder.a(response);
    }
}
