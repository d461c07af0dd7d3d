/*
 * Builds a "tag:message" string for any tag that is not on the ignore list.
 */
package com.rentenor.ticket.util;

import java.util.ArrayList;

public final class LogHelper {
    /**
     * An instance initializer fills the ignore list with one fixed tag.
     */
    private static ArrayList<String> ignoredTags = new ArrayList<String>() {
        {
            this.add("Applike ConfigMgr");
        }
    };

    public static void logMessage(String logTag, String logMessage) {
        if (!ignoredTags.contains(logTag)) {
            StringBuilder logString = new StringBuilder();
            logString.append(logTag);
            logString.append(":");
            logString.append(logMessage);
        }
    }
}
