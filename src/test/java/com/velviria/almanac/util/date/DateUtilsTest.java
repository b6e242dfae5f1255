package com.velviria.almanac.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The day rules the almanac, notes and habit screens rest on: calendar days in the local zone, seconds vs millis. */
public class DateUtilsTest {

    private TimeZone saved;

    @Before
    public void setZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Test
    public void sameDayAndDayDifferencesFollowLocalCalendarDays() {
        Calendar lateNight = at(2024, Calendar.MARCH, 10, 23, 59);
        Calendar nextMorning = at(2024, Calendar.MARCH, 11, 0, 1);
        assertFalse(DateUtils.isSameDay(lateNight, nextMorning));
        assertFalse(DateUtils.isSameDay(lateNight.getTimeInMillis(), nextMorning.getTimeInMillis()));
        assertTrue(DateUtils.isSameDay(at(2024, Calendar.MARCH, 10, 0, 0), lateNight));
        // two minutes apart, still one calendar day; negative when the first lies earlier
        assertEquals(-1, DateUtils.diffDays(lateNight, nextMorning));
        assertEquals(365, DateUtils.diffDays(at(2025, Calendar.MARCH, 10, 0, 0), lateNight));
    }

    @Test
    public void todayYesterdayAndDaysFromNow() {
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        assertTrue(DateUtils.isToday(now));
        assertTrue(DateUtils.isYesterday(now - day));
        assertFalse(DateUtils.isYesterday(now));
        assertEquals(3, DateUtils.daysFromNow(now + 3 * day));
    }

    @Test
    public void formatTakesSecondsAndDayBoundsAreInclusiveSeconds() {
        Calendar c = at(2024, Calendar.JANUARY, 5, 8, 30);
        long seconds = c.getTimeInMillis() / 1000L;
        assertEquals("2024-01-05 08:30", DateUtils.format(seconds, "yyyy-MM-dd HH:mm"));
        assertEquals("2024-01-05", DateUtils.format(seconds, ""));
        assertEquals("03", DateUtils.formatNumber(3));
        long start = DateUtils.getDayStart(seconds);
        assertEquals(at(2024, Calendar.JANUARY, 5, 0, 0).getTimeInMillis() / 1000L, start);
        assertEquals(start + 24 * 60 * 60 - 1, DateUtils.getDayEnd(seconds));
    }
}
