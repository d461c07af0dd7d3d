/*
 * Reads an integer index from the link, returns to the tab root and posts the index as a Counter
 * event on the default EventBus. Without an index parameter nothing happens.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.model.type.Counter;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public final class IndexHandler extends SchemeHandler {
    public IndexHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if (this.params.containsKey("index")) {
            String index = this.params.get("index");
            int value;
            try {
                value = Integer.parseInt(index);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
                value = 0;
            }

            this.navigator.popToTabRoot();
            EventBus.getDefault().post(new Counter(value));
        }
    }
}
