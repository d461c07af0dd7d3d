/*
 * Returns to the root page and then posts an Index event on the default EventBus carrying the tab
 * number taken from the index query value.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.model.event.Index;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据提供的入参切换到相应的tab
 */
public final class SwitchTabAction extends DeepLinkAction {
    public SwitchTabAction(NavigationController activityController, String scheme, String host, String path, String query) {
        super(activityController, scheme, host, path, query);
    }

    @Override
    public void perform(boolean animated) {
        // Tab 0 is used when index is missing or not an integer; a parse failure is sent to the
        // crash reporter, not rethrown, and the event is still posted.
        int tabIndex = 0;
        if (queryParams.containsKey("index")) {
            String intString = queryParams.get("index");
            try {
                tabIndex = Integer.parseInt(intString);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        activityController.popToRootPage();
        EventBus.getDefault().post(new Index(tabIndex));
    }
}
