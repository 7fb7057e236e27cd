/*
 * Checks DateRange by building each preset type with null dates and comparing its start and end
 * against boundaries computed separately with Calendar arithmetic. Both sides are formatted to
 * whole seconds before comparison. Week presets are rerun under every first-day-of-week locale
 * setting. Quarter helpers are checked with quarter numbers outside 1 to 4, which must roll into
 * the neighbouring year. Custom ranges, ranges filled by a registered function, and unknown type
 * names are covered last.
 */
package com.prirorio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirorio.controls.core.Function;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateRangeTest {

    /**
     * The pattern has no milliseconds, so an end at 23:59:59.999 and one at 23:59:59.000 format
     * alike and compare equal.
     */
    static String fmt(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Works on a clone so the caller's base stays unchanged, then appends a fixed time to the date
     * part, so the expected string does not depend on the time of day held in base.
     */
    static String day(Calendar base, int field, int amount, String time) {
        Calendar c = (Calendar) base.clone();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
    }

    /**
     * Null dates force the constructor to derive both ends from the type alone; the type string
     * must also be kept unchanged.
     */
    static void assertRange(String type, String start, String end) {
        DateRange range = new DateRange(type, null, null);
        assertEquals(type + " start", start, fmt(range.startDate));
        assertEquals(type + " end", end, fmt(range.endDate));
        assertEquals(type, range.dateRangeType);
    }

    @Test
    public void presetRangesRunFromStartToEndOfTheirPeriod() {
        Calendar now = new GregorianCalendar();
        assertRange(DateRange.DATE_RANGE_TODAY, day(now, Calendar.DATE, 0, "00:00:00"), day(now, Calendar.DATE, 0, "23:59:59"));
        assertRange(DateRange.DATE_RANGE_YESTERDAY, day(now, Calendar.DATE, -1, "00:00:00"), day(now, Calendar.DATE, -1, "23:59:59"));
        assertRange(DateRange.DATE_RANGE_TOMORROW, day(now, Calendar.DATE, 1, "00:00:00"), day(now, Calendar.DATE, 1, "23:59:59"));

        Calendar weekStart = (Calendar) now.clone();
        // The dividend first - dow - 7 lies between -13 and -1, and Java's % keeps its sign, so
        // the offset is always 0 to -6. With Monday (2) first on a Thursday (5), (2-5-7)%7 = -3
        // reaches Monday. On a Sunday (1), (2-1-7)%7 = -6 reaches the Monday before.
        weekStart.add(Calendar.DATE, (now.getFirstDayOfWeek() - now.get(Calendar.DAY_OF_WEEK) - 7) % 7);
        assertRange(DateRange.DATE_RANGE_THISWEEK, day(weekStart, Calendar.DATE, 0, "00:00:00"), day(weekStart, Calendar.DATE, 6, "23:59:59"));
        assertRange(DateRange.DATE_RANGE_LASTWEEK, day(weekStart, Calendar.DATE, -7, "00:00:00"), day(weekStart, Calendar.DATE, -1, "23:59:59"));
        // The two weeks after this one span day offsets 7 through 20 from this week's first day.
        assertRange(DateRange.DATE_RANGE_NEXT_2_WEEKS, day(weekStart, Calendar.DATE, 7, "00:00:00"), day(weekStart, Calendar.DATE, 20, "23:59:59"));

        Calendar monthStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        assertRange(DateRange.DATE_RANGE_THISMONTH, day(monthStart, Calendar.DATE, 0, "00:00:00"),
                day(monthStart, Calendar.DATE, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, "23:59:59"));
        // Last month runs from one month before this month's first to the day before it.
        assertRange(DateRange.DATE_RANGE_LASTMONTH, day(monthStart, Calendar.MONTH, -1, "00:00:00"), day(monthStart, Calendar.DATE, -1, "23:59:59"));
        Calendar nextMonthStart = (Calendar) monthStart.clone();
        nextMonthStart.add(Calendar.MONTH, 1);
        assertRange(DateRange.DATE_RANGE_NEXTMONTH, day(nextMonthStart, Calendar.DATE, 0, "00:00:00"),
                day(nextMonthStart, Calendar.DATE, nextMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, "23:59:59"));

        int year = now.get(Calendar.YEAR);
        assertRange(DateRange.DATE_RANGE_LASTYEAR, (year - 1) + "-01-01 00:00:00", (year - 1) + "-12-31 23:59:59");
        assertRange(DateRange.DATE_RANGE_NEXTYEAR, (year + 1) + "-01-01 00:00:00", (year + 1) + "-12-31 23:59:59");

        DateRange last7 = new DateRange(DateRange.DATE_RANGE_LAST_7_DAYS, null, null);
        long span = last7.endDate.getTimeInMillis() - last7.startDate.getTimeInMillis();
        // Seven days give 604,800,000 ms; the one-hour margin either side allows a daylight-saving
        // change inside the span, and the extra 1000 ms allows a little more on the upper side.
        assertTrue(span >= 7 * 24 * 3600_000L - 3600_000L && span <= 7 * 24 * 3600_000L + 3600_000L + 1000);
        DateRange past = new DateRange(DateRange.DATE_RANGE_IN_THE_PAST, null, null);
        assertEquals(1900, past.startDate.get(Calendar.YEAR));
        assertTrue(!past.endDate.before(now));
    }

    @Test
    public void weekRangesHoldTodayWhicheverDayTheLocaleStartsItsWeekOn() {
        // The default locale is restored in finally, so the fw settings below cannot leak into
        // other tests.
        Locale saved = Locale.getDefault();
        try {
            for (String first : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
                // The Unicode fw extension sets the locale's first day of week, which the
                // GregorianCalendar built next picks up from the default locale.
                Locale.setDefault(Locale.forLanguageTag("de-DE-u-fw-" + first));
                Calendar now = new GregorianCalendar();
                DateRange week = new DateRange(DateRange.DATE_RANGE_THISWEEK, null, null);
                assertEquals(first, now.getFirstDayOfWeek(), week.startDate.get(Calendar.DAY_OF_WEEK));
                assertTrue(first, !now.before(week.startDate) && !now.after(week.endDate));
                DateRange next = new DateRange(DateRange.DATE_RANGE_NEXTWEEK, null, null);
                assertEquals(first, day(week.startDate, Calendar.DATE, 7, "00:00:00"), fmt(next.startDate));
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void quartersWrapIntoTheNeighbouringYear() {
        // Quarter 0 maps to the fourth quarter of the previous year, and quarter 5 to the first
        // quarter of the next.
        assertEquals("2023-10-01 00:00:00", fmt(DateRange.getStartOfQuarter(2024, 0)));
        assertEquals("2023-12-31 23:59:59", fmt(DateRange.getEndOfQuarter(2024, 0)));
        assertEquals("2025-01-01 00:00:00", fmt(DateRange.getStartOfQuarter(2024, 5)));
        assertEquals("2025-03-31 23:59:59", fmt(DateRange.getEndOfQuarter(2024, 5)));
        assertEquals("2024-04-01 00:00:00", fmt(DateRange.getStartOfQuarter(2024, 2)));
        assertEquals("2024-06-30 23:59:59", fmt(DateRange.getEndOfQuarter(2024, 2)));
        assertEquals("2024-07-01 00:00:00", fmt(DateRange.getStartOfQuarter(2024, 3)));
        assertEquals("2024-09-30 23:59:59", fmt(DateRange.getEndOfQuarter(2024, 3)));
        Calendar now = new GregorianCalendar();
        // MONTH is zero-based, so months 0 to 2 give quarter 1. In that quarter, quarter - 1 is 0,
        // which exercises the wrap into last year.
        int quarter = now.get(Calendar.MONTH) / 3 + 1;
        DateRange last = new DateRange(DateRange.DATE_RANGE_LASTQUARTER, null, null);
        assertEquals(fmt(DateRange.getStartOfQuarter(now.get(Calendar.YEAR), quarter - 1)), fmt(last.startDate));
        assertEquals(fmt(DateRange.getEndOfQuarter(now.get(Calendar.YEAR), quarter - 1)), fmt(last.endDate));
    }

    /**
     * Target of the Function registered below; it sets both dates on the range it is given.
     */
    public void fillFirstOf2000(DateRange range) {
        range.startDate = new GregorianCalendar(2000, 0, 1);
        range.endDate = new GregorianCalendar(2000, 0, 2);
    }

    @Test
    public void customKeepsItsDatesRegisteredTypesFillThemAndUnknownTypesThrow() {
        Calendar start = new GregorianCalendar(2020, 4, 1);
        Calendar end = new GregorianCalendar(2020, 4, 9);
        // A custom range must hold the very Calendar instances passed in, which assertSame checks.
        DateRange custom = new DateRange(DateRange.DATE_RANGE_CUSTOM, start, end);
        assertSame(start, custom.startDate);
        assertSame(end, custom.endDate);

        // Once registered, a range built with this type name gets its dates from the function.
        DateRange.registerDateRange("First of 2000", new Function(this, "fillFirstOf2000"));
        DateRange registered = new DateRange("First of 2000", null, null);
        assertEquals("2000-01-01 00:00:00", fmt(registered.startDate));
        assertEquals("2000-01-02 00:00:00", fmt(registered.endDate));
        assertEquals("First of 2000", registered.dateRangeType);
        // An unregistered type must throw a RuntimeException whose message names that type.
        try {
            new DateRange("Some Day", null, null);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Some Day"));
        }
    }
}
