/*
 * Process-wide store for the calendar date selection, created lazily by getInstance on first call.
 * Entries are DateRange values kept as JSON in a DualCache with a 512 KB memory layer and a 4 MB
 * disk layer. Only the single key "calendar_select" is used, written by saveCalendarSelect and
 * read by getCalendarSelect.
 */
package com.rentenor.ticket.cache;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.calendar.DateRange;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.tencent.bugly.crashreport.BuglyLog;

public class CalendarSelectCache {
    public static final String CACHE_CALENDAR_SELECT_KEY = "calendar_select_cache";
    public static final String CALENDAR_SELECT="calendar_select";


    public DualCache<DateRange> cache;

    private static volatile CalendarSelectCache instance;

    private CalendarSelectCache() {
        JsonSerializer<DateRange> schema = new JsonSerializer<>(DateRange.class);
        Builder<DateRange> builder = new Builder<>(CACHE_CALENDAR_SELECT_KEY, 1);
        builder.enableLog();
        cache = builder.useSerializerInRam(512 * 1024, schema).useSerializerInDisk(4 * 1024 * 1024, true, schema, ApplicationHolder.appContext).build();
    }

    public static synchronized CalendarSelectCache getInstance() {
        if (instance == null) {
            synchronized (CalendarSelectCache.class) {
                if (instance == null) {
                    instance = new CalendarSelectCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the cache is null, nothing is stored, or the read throws. Exceptions are
     * logged through BuglyLog with only their cause.
     */
    public final DateRange getCalendarSelect() {
        try {
            if (cache != null) {
                return cache.get(CALENDAR_SELECT);
            }
        } catch (Exception e) {
            BuglyLog.e("CACHE_CALENDAR_SELECT_KEY", "getCachedConditionDates exception", e.getCause());
        }
        return null;
    }

    public final void saveCalendarSelect(DateRange dateRange) {
        // A later save replaces the previous range under the same key.
        if (cache != null) {
            cache.put(CALENDAR_SELECT, dateRange);
        }
    }
}
