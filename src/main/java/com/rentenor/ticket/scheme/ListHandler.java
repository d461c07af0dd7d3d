/*
 * Opens the message screen for the /list path only; every other path is ignored.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;

public final class ListHandler extends SchemeHandler {
    public ListHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if ("/list".equalsIgnoreCase(this.path)) {
            // As in the other handlers, only in-app links set shouldDelayRefresh.
            if (!fromOtherApp) {
                this.navigator.putArgument("shouldDelayRefresh", true);
            }

            // Without notice_from the stack is popped and the MY tab is selected first, so the
            // message screen opens over that tab.
            if (!this.params.containsKey("notice_from")) {
                this.navigator.popToTabRoot();
                NavigationController2.postTabEvent(NavigationController2.TabType.MY);
            }
            this.navigator.navigateTo(NavigationController.Screen.MESSAGE, false, null);
        }
    }
}
