/*
 * Detects screenshots from media store changes. Each MediaContentObserver calls onMediaChanged on
 * a change, which reads the newest picture's path and time. That picture goes to the listener if
 * it is new enough, not yet handled and named like a screenshot. One instance per process holds
 * the state, and checkThread keeps getInstance on the main thread.
 */
package com.rentenor.ticket.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the media store for new pictures and tells the listener about each new screenshot (a
 * picture whose path names a screenshot, added after listening started).
 */
public final class ScreenshotObserver {

    /**
     * Matched as substrings of the lower-cased path, so an entry must be lower case to ever match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};

    private static ScreenshotObserver instance;

    public interface Listener {
        void onScreenshot(String imagePath);
    }

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A path reported once is never reported again, even if later changes return the same newest
     * picture.
     */
    public final List<String> handledPaths = new ArrayList<String>();
    public long startListenTime;
    public MediaContentObserver internalObserver;
    public MediaContentObserver externalObserver;
    public Listener listener;

    private ScreenshotObserver(Context context) {
        this.context = context;
    }

    public static ScreenshotObserver getInstance(Context context) {
        checkThread();
        if (instance == null) {
            // The application context is kept so that the process-wide instance does not hold on
            // to an activity.
            instance = new ScreenshotObserver(context.getApplicationContext());
        }
        return instance;
    }

    /** The observer is used from the main thread only. */
    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Call the method on the main thread");
        }
    }

    final void onMediaChanged(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in whole seconds, so it is scaled to milliseconds before it is
            // compared with startListenTime.
            long added = cursor.getLong(1) * 1000;
            // The one second of slack keeps a picture taken just after listening started, whose
            // whole-second time falls below startListenTime. With startListenTime 50,500 ms, a
            // picture at second 50 gives 50,000, which is not below 49,500, and passes; one at
            // second 49 gives 49,000 and is dropped.
            if (path == null || added < startListenTime - 1000 || handledPaths.contains(path)) {
                return;
            }
            String lower = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    handledPaths.add(path);
                    if (listener != null) {
                        listener.onScreenshot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final class MediaContentObserver extends ContentObserver {
        private final Uri uri;

        public MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer queries its own uri, so the internal and external stores are checked
            // separately.
            onMediaChanged(uri);
        }
    }
}
