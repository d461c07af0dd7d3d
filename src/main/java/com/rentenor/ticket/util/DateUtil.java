/*
 * Formats, parses and does arithmetic on dates for ticket searches. It works with both
 * java.util.Date and the calendar library's CalendarDay. Two parallel tables map time-of-day
 * filter indexes to range strings and labels. The index converters go between them, and the
 * relative-date helpers clamp a date that is some days before a target into a bookable window.
 */
package com.rentenor.ticket.util;

import com.andexert.calendarlistview.library.CalendarDay;
import com.andexert.calendarlistview.library.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    /**
     * Index 0 covers the whole day. Each index lines up with the label at the same index in
     * timeRangeLabels.
     */
    public static String[] timeRanges = {
            "00:00~23:59",
            "00:00~05:59",
            "06:00~11:59",
            "12:00~18:59",
            "19:00~23:59"
    };

    public static String[] timeRangeLabels = {
            "不限",
            "凌晨",
            "上午",
            "下午",
            "晚上",
    };

    /**
     * Formats in the device's default time zone; a null date uses the current time.
     */
    public static String formatDate(Date date) {
        return formatDateLocal(date, "yyyy/MM/dd");
    }

    /**
     * Formats in the Asia/Shanghai zone whatever the device zone is. A null date formats the
     * current time.
     */
    public static String formatDateShanghai(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        formatter.setTimeZone(zone);
        if (date != null) {
            return formatter.format(date);
        } else {
            return formatter.format(new Date());
        }
    }

    public static String formatDateLocal(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        if (date != null) {
            return formatter.format(date);
        } else {
            return formatter.format(new Date());
        }
    }

    public static long toShanghaiMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return calendar.getTimeInMillis();
    }

    /**
     * For example, 90,061,000 ms gives 90,061 s, 25 hours, 1 minute and 1 day, so the result is
     * "1天1小时01分钟". Under one day the result is rendered through a Date's hour, minute and second
     * fields, so 3,725,000 ms with seconds shown gives "1小时02分钟05秒".
     */
    public static String formatDuration(long milliseconds, boolean showSeconds) {
        long totalSeconds = milliseconds / 1000;
        int hours = (int)(totalSeconds / 3600);
        int minutes = (int)((totalSeconds - hours * 3600) / 60);
        int seconds = 0;
        if (showSeconds) {
            seconds = (int)(totalSeconds - hours * 3600 - minutes * 60);
        }

        int days = (int)(totalSeconds / (60 * 60 * 24));

        Date d = new Date();
        d.setHours(hours);
        d.setMinutes(minutes);
        if (showSeconds) {
            d.setSeconds(seconds);
        }

        // The day form keeps only hours % 24 and never shows seconds, even when showSeconds is
        // true.
        if (days > 0) {
            return days + "天" + (hours % 24) + "小时" + String.format("%02d", minutes) + "分钟";
        } else {
            if (hours > 0) {
                return showSeconds ?
                        DateUtil.formatDateLocal(d, "H小时mm分钟ss秒") :
                        DateUtil.formatDateLocal(d, "H小时mm分钟");

            } else {
                return showSeconds ?
                        DateUtil.formatDateLocal(d, "mm分钟ss秒") :
                        DateUtil.formatDateLocal(d, "mm分钟");
            }
        }
    }

    public static String formatDurationShort(long milliseconds) {
        return formatDuration(milliseconds, false);
    }

    /**
     * Returns d1 minus d2 in whole days, so the same day gives 0 and the day after d2 gives 1.
     */
    public static int daysBetween(Date d1, Date d2) {
        return dayDifference(CalendarDay.from(d1), CalendarDay.from(d2)) - 1;
    }

    /** daysBetween for two calendar days. */
    public static int daysBetween(CalendarDay d1, CalendarDay d2) {
        // Subtracting 1 turns the inclusive count from dayDifference into a signed gap.
        return dayDifference(d1, d2) - 1;
    }

    /**
     * Counts days inclusively: day1 minus day2 plus 1. For example, 2024-01-01 against 2023-12-31
     * adds 365 for the year 2023, giving 1 + 365 - 365 + 1 = 2.
     */
    public static int dayDifference(CalendarDay day1, CalendarDay day2) {
        Calendar calendar1 = day1.getCalendar();
        Calendar calendar2 = day2.getCalendar();
        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        // 跨年时按每年的实际天数累计
        Calendar yearCursor = (Calendar) calendar2.clone();
        int yearDays = 0;
        // Each year between the two dates adds its real length, 365 or 366, read from a copy of
        // calendar2 so that calendar2 itself is left unchanged.
        for (int year = Math.min(year1, year2); year < Math.max(year1, year2); year++) {
            yearCursor.set(Calendar.YEAR, year);
            yearDays += yearCursor.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        if (year1 < year2) {
            yearDays = -yearDays;
        }
        return calendar1.get(Calendar.DAY_OF_YEAR) + yearDays - calendar2.get(Calendar.DAY_OF_YEAR) + 1;
    }

    /**
     * Calendar.add rolls over month and year boundaries, and a negative count moves backwards.
     */
    public static CalendarDay addDays(CalendarDay day, int days) {
        Date date = day.getDate();
        Calendar calendar = CalendarUtils.getCalendar(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return CalendarDay.fromCalendar(calendar);
    }

    /**
     * Throws ParseException when the string does not fit the pattern.
     */
    public static Date parseDate(String string, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.parse(string);
    }

    /**
     * Every index must be between 0 and 4, or the table lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<String> indexesToTimeRanges(int[] indexes) {
        ArrayList<String> ranges = new ArrayList<>();
        for (int i = 0; i < indexes.length; i++) {
            ranges.add(timeRanges[indexes[i]]);
        }
        return ranges;
    }

    public static ArrayList<String> indexesToTimeLabels(int[] indexes) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < indexes.length; i++) {
            labels.add(timeRangeLabels[indexes[i]]);
        }
        return labels;
    }

    /**
     * Inputs are trimmed before they are matched. Strings with no match are dropped, and the order
     * and any duplicates of the input are kept.
     */
    public static int[] timeRangesToIndexes(ArrayList<String> strings) {
        ArrayList<Integer> indexList = new ArrayList<>();
        for (String timeRange : strings) {
            for (int i = 0; i < timeRanges.length; i++) {
                if (timeRanges[i].equals(timeRange.trim())) {
                    indexList.add(i);
                    break;
                }
            }
        }
        int[] indexes = new int[indexList.size()];
        for (int i = 0; i < indexList.size(); i++) {
            indexes[i] = indexList.get(i);
        }
        return indexes;
    }

    /**
     * Uses a 60-day window.
     */
    public static Date relativeDate(Date date, int weekday, boolean returnOriginal) {
        return relativeDateLimited(date, weekday, returnOriginal, 60);
    }

    /**
     * If date minus weekday days is at least `days` days after now, it returns today plus `days`.
     * For example, date 70 days ahead, weekday 3 and days 60 give 67 ≥ 60, so the result is now +
     * 60. Otherwise, with returnOriginal it returns date minus weekday days, but never earlier
     * than today. Without returnOriginal it returns the day before date.
     */
    public static Date relativeDateLimited(Date date, int weekday, boolean returnOriginal, int days) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        long timeInSecNow = now.getTimeInMillis() / 1000;
        long timeInSec = calendar.getTimeInMillis() / 1000;
        // The comparison uses raw seconds, not calendar-day boundaries.
        if (timeInSec - (weekday * 24 * 60 * 60) - timeInSecNow >= days * 24 * 60 * 60) {
            now.add(Calendar.DAY_OF_YEAR, days);
            return CalendarDay.fromCalendar(now).getDate();
        } else {
            if (returnOriginal) {
                calendar.add(Calendar.DAY_OF_YEAR, weekday * (-1)); // Minus weekday
                CalendarDay day = CalendarDay.fromCalendar(calendar);
                if (day.isBefore(CalendarDay.fromCalendar(CalendarUtils.getToday()))) {
                    return CalendarDay.fromCalendar(now).getDate();
                } else {
                    return CalendarDay.from(calendar.getTime()).getDate();
                }
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, -1); // Minus one day
                return CalendarDay.from(calendar.getTime()).getDate();
            }
        }
    }

    public static Date fromShanghaiMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }

    /**
     * A null day gives 0.
     */
    public static int weekOfMonth(CalendarDay selectedDay) {
        if (selectedDay != null) {
            return selectedDay.getCalendar().get(Calendar.WEEK_OF_MONTH);
        }
        return 0;
    }
}
