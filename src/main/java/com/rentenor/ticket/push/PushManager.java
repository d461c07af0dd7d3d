/*
 * Keeps push tags in a process-wide set and wraps the system notification calls the app needs:
 * cancelling a notification by type, checking whether notifications are allowed, and opening their
 * settings page. Nothing is sent to a push service; bindTag only records a tag name.
 */
package com.rentenor.ticket.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.rentenor.ticket.ApplicationHolder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's own side of push. Push itself is an outside service that this build does not have:
 * this keeps the tags the app binds and answers from the system's notification settings.
 */
public final class PushManager {

    /** Kinds of notification the app clears when their page opens. */
    public enum Type {
        COUPON
    }

    public enum Tag {
        DEFAULT
    }

    /** Tags bound so far in this run. */
    public static final Set<String> tags = new LinkedHashSet<String>();

    private PushManager() {
    }

    /** Nothing to start: there is no push service here. */
    public static void init() {
    }

    public static void bindTag(Tag tag, Context context) {
        tags.add(tag.name());
    }

    public static void clearNotifications(Type type, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only a notification posted with the type's name as its tag and id 0; one posted
        // under another id stays.
        manager.cancel(type.name(), 0);
    }

    /** Whether the user lets the app show notifications. */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /** Opens the system page where the user allows the app's notifications. */
    public static void openNotificationSettings() {
        Context context = ApplicationHolder.appContext;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // The context is the application context, not an activity, so the new-task flag is
        // required to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
