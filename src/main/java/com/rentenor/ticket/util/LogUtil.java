/*
 * Joins a key and value as "key:value" text inside logKeyValue, which returns nothing.
 */
package com.rentenor.ticket.util;

public final class LogUtil {

    public static void logKeyValue(String key, String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append(":").append(value);
    }
}
