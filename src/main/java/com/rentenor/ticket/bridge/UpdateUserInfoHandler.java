/*
 * Answers in two steps: a stores the responder and asks the navigation controller to start login
 * for a result, and sendUserInfo must be called afterwards to send sid and uid. Until sendUserInfo
 * runs, the stored responder gets no reply.
 */
package com.rentenor.ticket.bridge;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.dispatch.AccountManager;
import com.tencent.bugly.crashreport.BuglyLog;

public final class UpdateUserInfoHandler implements b_2 {
    private NavigationController activity;
    protected e responder;

    public UpdateUserInfoHandler(NavigationController activity) {
        this.activity = activity;
    }

    @Override
    public final void a(String data, e jsResponder) {
        responder = jsResponder;
        activity.goToLoginForResult();
    }

    /**
     * Clears responder even when it was already null, so a second call sends nothing; logged-out
     * users get empty sid and uid.
     */
    public final void sendUserInfo() {
        if (responder != null) {
            String response;
            if (AccountManager.getInstance().isLoggedIn()) {
                response = String.format("{\"sid\":\"%s\",\"uid\":\"%d\"}", AccountManager.getInstance().user.sessionId, AccountManager.getInstance().user.userId);
                // the session id is kept out of the remote log
                BuglyLog.w("BridgeHandler","UpdateUserInfoJsHandler:"+String.format("{\"uid\":\"%d\"}", AccountManager.getInstance().user.userId));
            } else {
                response = "{\"sid\":\"\",\"uid\":\"\"}";
                BuglyLog.w("BridgeHandler","UpdateUserInfoJsHandler:"+response);
            }
            responder.a(response);
        }
        responder = null;
    }
}
