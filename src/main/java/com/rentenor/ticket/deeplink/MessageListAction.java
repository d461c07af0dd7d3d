/*
 * Opens the message destination only when the path is /list, ignoring case, and first resets the
 * navigation stack to the root with the MY style unless the request carries notice_from.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;

/**
 * 打开消息列表页
 */
public final class MessageListAction extends DeepLinkAction {
    public MessageListAction(NavigationController activityController, String scheme, String host, String path, String query) {
        super(activityController, scheme, host, path, query);
    }

    @Override
    public void perform(boolean animated) {
        markFromWebview();
        if ("/list".equalsIgnoreCase(path)) {
            // A non-animated call also sets shouldDelayRefresh among the arguments passed to the
            // next page.
            if (!animated) {
                this.activityController.putBooleanArgument("shouldDelayRefresh", true);
            }
            // With notice_from present, the message page opens on top of the current stack;
            // without it, the stack is popped to root and the MY style applied first.
            if (!queryParams.containsKey("notice_from")) {
                activityController.popToRootPage();
                NavigationController.applyPageStyle(NavigationController.PageType.MY);
            }
            activityController.openDestination(BaseFlow.Destination.MESSAGE, false, null);
        }
    }
}
