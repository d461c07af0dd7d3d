/*
 * Holds a route's travel month in one of three shapes, and each method branches on the shape. A
 * month can be "any month" (anyMonth, year 0), a parsed year and month (year greater than 0), or
 * server text kept in name (year 0). getMonthString gives the server form, toString the label
 * shown, and equals and hashCode follow the same split.
 */
package com.rentenor.ticket.entity.date;

import com.andexert.calendarlistview.library.CalendarDay;

/**
 * A travel month of a route: a year and month, "any month", or a month the server names in text.
 * searchable: offers can be searched in this month.
 */
public final class MonthDate {
    public int year;
    public int month;
    public boolean anyMonth;
    public boolean searchable = true;
    /**
     * Set only by the text constructor; used for display and as the server value when the name did
     * not parse into a year.
     */
    private String name;

    /** Any month. */
    public MonthDate() {
        anyMonth = true;
    }

    public MonthDate(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** A month by its name, "yyyy-MM" (read as year and month) or other text (shown as it is). */
    public MonthDate(String name, boolean searchable) {
        this.name = name;
        this.searchable = searchable;
        // A name with four digits, a dash and one or two digits sets year and month. Any other
        // shape, such as a third dash-separated part, keeps year 0 and is used as plain text.
        String[] parts = name.split("-");
        if (parts.length == 2 && parts[0].matches("\\d{4}") && parts[1].matches("\\d{1,2}")) {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
        }
    }

    public boolean isUnlimited() {
        return anyMonth;
    }

    /** "yyyy-MM" as the server takes it; "" for any month. */
    public String getMonthString() {
        if (anyMonth) {
            return "";
        }
        // A parsed name is formatted again, so a name whose month is one digit comes back
        // zero-padded; month 5 becomes "05".
        return year > 0 ? String.format("%04d-%02d", year, month) : name;
    }

    @Override
    public String toString() {
        if (anyMonth) {
            return "不限";
        }
        if (year <= 0) {
            return name;
        }
        // Within the current calendar year only the month is shown ("05月"); other years also show
        // the four-digit year.
        return CalendarDay.today().year == year ? String.format("%02d月", month) : String.format("%04d年%02d月", year, month);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MonthDate)) {
            return false;
        }
        MonthDate other = (MonthDate) obj;
        // name counts only for unparsed text months; any-month values are all equal, and parsed
        // months compare by year and month alone.
        return other.anyMonth == anyMonth && other.year == year && other.month == month
                && (year > 0 || anyMonth || (name == null ? other.name == null : name.equals(other.name)));
    }

    @Override
    public int hashCode() {
        // Matches equals: all any-month values hash to -1, parsed months to year*100+month (month
        // 5 of year 1999 gives 199905), and text months to 0.
        return anyMonth ? -1 : year * 100 + month;
    }
}
