/*
 * Login requests run the inherited handling, then start the web page's login flow; requestLogin is
 * final, so every subclass's destination must be a BaseWebFragment.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;

/**
 * Base class for handlers of web pages.
 */
public class WebBackHandler extends EventPageController {
    public WebBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        super(flow, dest);
    }

    @Override
    public final void requestLogin() {
        super.requestLogin();
        ((BaseWebFragment) destination).startLoginFlow();
    }
}
