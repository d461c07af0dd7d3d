package com.andexert.calendarlistview.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDayTest {

    @Test
    public void dayRangeHoldsBothEndsAndOrdersDaysAcrossMonthsAndYears() {
        CalendarDay start = CalendarDay.of(2026, Calendar.DECEMBER, 30);
        CalendarDay end = CalendarDay.of(2027, Calendar.JANUARY, 2);
        assertTrue(start.isBetween(start, end));
        assertTrue(end.isBetween(start, end));
        assertTrue(CalendarDay.of(2026, Calendar.DECEMBER, 31).isBetween(start, end));
        assertFalse(CalendarDay.of(2027, Calendar.JANUARY, 3).isBetween(start, end));
        assertTrue(CalendarDay.of(2026, Calendar.NOVEMBER, 30).isBefore(start));
        assertTrue(end.isAfter(start));
        assertEquals(CalendarDay.of(2027, Calendar.JANUARY, 2),
                CalendarDay.from(new GregorianCalendar(2027, Calendar.JANUARY, 2, 23, 59).getTime()));
    }

    @Test
    public void monthGridHasEachMonthsRealLength() {
        assertEquals(29, CalendarUtils.getDaysInMonth(Calendar.FEBRUARY, 2028));
        assertEquals(28, CalendarUtils.getDaysInMonth(Calendar.FEBRUARY, 2027));
        assertEquals(30, CalendarUtils.getDaysInMonth(Calendar.APRIL, 2027));
        assertEquals(31, CalendarUtils.getDaysInMonth(Calendar.DECEMBER, 2026));
    }
}
