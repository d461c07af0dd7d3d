/*
 * Answers at once with the current user's sid and uid, or empty strings for both when logged out,
 * and writes a BuglyLog warning holding only the uid or the empty reply.
 */
package com.rentenor.ticket.bridge;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.rentenor.ticket.dispatch.AccountManager;
import com.tencent.bugly.crashreport.BuglyLog;

public final class UserInfoHandler implements b_2 {
    @Override
    public final void a(String data, e jsResponder) {
        String response;
        if (AccountManager.getInstance().isLoggedIn()) {
            response = String.format("{\"sid\":\"%s\",\"uid\":\"%d\"}", AccountManager.getInstance().user.sessionId, AccountManager.getInstance().user.userId);
            // the session id is kept out of the remote log
            BuglyLog.w("BridgeHandler","GetUserInfoJsHandler:"+String.format("{\"uid\":\"%d\"}", AccountManager.getInstance().user.userId));
        } else {
            response = "{\"sid\":\"\",\"uid\":\"\"}";
            BuglyLog.w("BridgeHandler","GetUserInfoJsHandler:"+response);
        }

        jsResponder.a(response);
    }
}
