/*
 * Holds static push hooks for the app: a constant extra name, an empty per-activity hook, and
 * updateTags. updateTags feeds non-blank device values from ApplicationHolder into PushManager's
 * tag set.
 */
package com.rentenor.ticket.push;

import android.app.Activity;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.util.StringUtil;

/**
 * Hooks of the app into push (an outside service, absent here): the extra that carries a push
 * message's content, and the location tags.
 */
public final class PushHelper {

    /** Intent extra holding the content (an address to open) of a tapped push message. */
    public static final String KEY_CONTENT = "content";

    private PushHelper() {
    }

    /** Push services count app starts per activity; there is none to tell here. */
    public static void onActivityCreated(Activity activity) {
    }

    /** Tags the device with the located city and province. */
    public static void updateTags() {
        // Blank values are skipped, and repeated calls add nothing new because PushManager.tags is
        // a set.
        if (!StringUtil.isBlank(ApplicationHolder.deviceName)) {
            PushManager.tags.add(ApplicationHolder.deviceName);
        }
        if (!StringUtil.isBlank(ApplicationHolder.userAgent)) {
            PushManager.tags.add(ApplicationHolder.userAgent);
        }
    }
}
