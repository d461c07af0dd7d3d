/*
 * EventPageController subclass with no behaviour of its own; its constructor passes the flow and
 * destination straight through.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;

/**
 * Base for handlers of pages that may show web content (help, invite, share, official website,
 * pay success, Weixin login): NavigationController.handleKeyDown first takes back through the
 * web page's own history.
 */
public class ReloadBackHandler extends EventPageController {
    public ReloadBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        super(flow, dest);
    }
}
