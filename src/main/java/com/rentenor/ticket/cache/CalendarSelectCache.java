package com.rentenor.ticket.cache;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.calendar.DateRange;
import com.i.a.a.a.a_2;
import com.i.a.a.a.c_2;
import com.i.a.a.a.g;
import com.tencent.bugly.crashreport.BuglyLog;

public class CalendarSelectCache {
    public static final String CACHE_CALENDAR_SELECT_KEY = "calendar_select_cache";
    public static final String CALENDAR_SELECT="calendar_select";


    public c_2<DateRange> cache;

    private static volatile CalendarSelectCache instance;

    private CalendarSelectCache() {
        g<DateRange> schema = new g<>(DateRange.class);
        a_2<DateRange> builder = new a_2<>(CACHE_CALENDAR_SELECT_KEY);
        builder.a = true;
        cache = builder.a(schema).a(schema, ApplicationHolder.appContext).a();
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

    public final DateRange getCalendarSelect() {
        try {
            if (cache != null) {
                return cache.a(CALENDAR_SELECT);
            }
        } catch (Exception e) {
            BuglyLog.e("CACHE_CALENDAR_SELECT_KEY", "getCachedConditionDates exception", e.getCause());
        }
        return null;
    }

    public final void saveCalendarSelect(DateRange dateRange) {
        if (cache != null) {
            cache.a(CALENDAR_SELECT, dateRange);
        }
    }
}
