/*
 * Checks known dates through LunarUtils' solar and lunar conversions, Lunar's cyclical pillars and
 * solar-term times, and HuangLiFactory's day records. Every test builds its instants with date()
 * at local noon and compares the results with fixed values. The tests also cover the table's first
 * and last days, and expect IllegalArgumentException past either end or for a leap month a year
 * lacks.
 */
package com.velviria.alg.lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;

import org.junit.Test;

import java.util.Calendar;

/** Known dates of the lunar calendar, the pillars and the solar terms, and the table's ends. */
public class LunarTest {

    private static Calendar date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, hence m - 1. clear() first zeroes the seconds and
        // milliseconds, and hour 12 makes a plain date read the 午 hour, as the 庚午 check below
        // expects.
        c.set(y, m - 1, d, 12, 0);
        return c;
    }

    private static void assertLunar(int y, int m, int d, Lunar l) {
        // Comparing one "y/m/d" string means a failure shows all three parts at once.
        assertEquals(y + "/" + m + "/" + d, l.getLunarYear() + "/" + l.getLunarMonth() + "/" + l.getLunarDay());
    }

    @Test
    public void springFestivalsAndLeapMonths() {
        // The lunar new year 2024 begins on 2024-02-10, and the day before is the 30th of the
        // twelfth month of 2023.
        assertLunar(2024, 1, 1, LunarUtils.solarToLunar(date(2024, 2, 10)));
        assertLunar(2023, 12, 30, LunarUtils.solarToLunar(date(2024, 2, 9)));
        assertLunar(1949, 8, 10, LunarUtils.solarToLunar(date(1949, 10, 1)));
        // 2023 had a leap second month starting 2023-03-22; 2020 a leap fourth from 2020-05-23
        assertEquals(2, LunarUtils.getLeapMonth(2023));
        assertEquals(0, LunarUtils.getLeapMonth(2024));
        // Leap months are numbered as the month plus 12: 14 is the leap second month and 16 the
        // leap fourth.
        assertLunar(2023, 14, 1, LunarUtils.solarToLunar(date(2023, 3, 22)));
        assertLunar(2023, 2, 30, LunarUtils.solarToLunar(date(2023, 3, 21)));
        assertLunar(2020, 16, 1, LunarUtils.solarToLunar(date(2020, 5, 23)));
        // The fourth argument is the hour, and it comes back as HOUR_OF_DAY 9 on 2023-03-22.
        Calendar leap = LunarUtils.lunarToSolar(2023, 14, 1, 9);
        assertEquals(22, leap.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, leap.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.FEBRUARY, LunarUtils.lunarToSolar(2024, 1, 1).get(Calendar.MONTH));
        assertEquals(10, LunarUtils.lunarToSolar(2024, 1, 1).get(Calendar.DAY_OF_MONTH));
        try {
            // getLeapMonth(2024) is 0 above, so asking for month 14 of 2024 must throw.
            LunarUtils.lunarToSolar(2024, 14, 1);
            fail("2024 has no leap second month");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pillarsTurnAtTheSolarTermsAndTheHour() {
        Lunar l = LunarUtils.solarToLunar(date(1949, 10, 1));
        assertEquals("甲子", Lunar.getCyclicalString(l.getCyclicalDay()));
        assertEquals("己丑", Lunar.getCyclicalString(l.getCyclicalYear()));
        assertEquals("癸酉", Lunar.getCyclicalString(l.getCyclicalMonth()));
        assertEquals("庚午", Lunar.getCyclicalString(l.getCyclicalTime()));
        // 立春 2024 fell on 2024-02-04 16:27 Beijing time: the year and month pillars turn then
        Calendar before = date(2024, 2, 4);
        // The same Calendar is changed to 16:20 here and 16:35 below, so the two readings fall on
        // either side of the 16:27 term.
        before.set(Calendar.HOUR_OF_DAY, 16);
        before.set(Calendar.MINUTE, 20);
        Lunar b = LunarUtils.solarToLunar(before);
        assertEquals("癸卯", Lunar.getCyclicalString(b.getCyclicalYear()));
        assertEquals("乙丑", Lunar.getCyclicalString(b.getCyclicalMonth()));
        before.set(Calendar.MINUTE, 35);
        Lunar a = LunarUtils.solarToLunar(before);
        assertEquals("甲辰", Lunar.getCyclicalString(a.getCyclicalYear()));
        assertEquals("丙寅", Lunar.getCyclicalString(a.getCyclicalMonth()));
        // the zodiac follows the lunar year, which still is 癸卯 (rabbit) until 2024-02-10
        assertEquals("兔", Lunar.getAnimal(a.getAnimal()));
        // 23:00 takes the next day's 子 hour: 甲子 day, 23:00 is 丙子
        Calendar late = date(1949, 10, 1);
        // Only the hour is moved from noon to 23, so the day pillar stays 甲子 while the hour pillar
        // moves on.
        late.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals("丙子", Lunar.getCyclicalString(LunarUtils.solarToLunar(late).getCyclicalTime()));
        assertEquals(12, Lunar.getLunarTime(23));
    }

    @Test
    public void solarTermsFallOnTheirDays() {
        Calendar lichun = Lunar.getSolarTermCalendar(2024, 2);
        // MINUTE / 10 keeps the tens digit, so 16:27 prints "16:2" and any minute from 20 to 29
        // passes.
        assertEquals("2024-2-4 16:2", lichun.get(Calendar.YEAR) + "-" + (lichun.get(Calendar.MONTH) + 1) + "-"
                + lichun.get(Calendar.DAY_OF_MONTH) + " " + lichun.get(Calendar.HOUR_OF_DAY) + ":"
                + lichun.get(Calendar.MINUTE) / 10);
        Calendar dongzhi = Lunar.getSolarTermCalendar(2024, 23);
        assertEquals(21, dongzhi.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.DECEMBER, dongzhi.get(Calendar.MONTH));
        // Index 0 of 1901, the first term in the table, must land on the 6th.
        assertEquals(6, Lunar.getSolarTermCalendar(1901, 0).get(Calendar.DAY_OF_MONTH));
        HuangLi day = HuangLiFactory.create(date(2024, 2, 4));
        // jieqi carries the term index on the day a term falls and -1 on a day without one.
        assertEquals(2, day.jieqi);
        assertEquals(-1, HuangLiFactory.create(date(2024, 2, 5)).jieqi);
    }

    @Test
    public void rangeEndsAndBeyond() {
        // 1901-01-01 is still in lunar 1900, the eleventh month.
        assertLunar(1900, 11, 11, LunarUtils.solarToLunar(date(1901, 1, 1)));
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(HuangLiFactory.MAX_TIME_MILLIS);
        // MONTH is zero-based, so "2049-11-30" is December 30, 2049.
        assertEquals("2049-11-30", last.get(Calendar.YEAR) + "-" + last.get(Calendar.MONTH) + "-"
                + last.get(Calendar.DAY_OF_MONTH));
        // The first and last pages are PAGE_COUNT - 1 days apart, so counting both ends gives
        // exactly PAGE_COUNT days.
        assertEquals(HuangLiFactory.PAGE_COUNT - 1, LunarUtils.daysBetween(HuangLiFactory.startCalendar, last));
        assertLunar(2049, 12, 29, LunarUtils.solarToLunar(date(2050, 1, 22)));
        assertLunar(2050, 1, 1, LunarUtils.solarToLunar(date(2050, 1, 23)));
        // One day before the first and one after the last supported date must both throw.
        for (Calendar outside : new Calendar[]{date(1900, 1, 30), date(2051, 2, 11)}) {
            try {
                LunarUtils.solarToLunar(outside);
                fail("out of the table: " + outside.getTime());
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            LunarUtils.getLeapMonth(2051);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dayAlmanacFollowsTheRules() {
        HuangLi jiaZi = HuangLiFactory.create(date(1949, 10, 1));
        // month 酉 day 子: 平; 子 clashes with 午 (horse)
        assertEquals(3, jiaZi.jianchu);
        assertEquals(6, jiaZi.animalzc);
        assertEquals("占门碓外东南", jiaZi.taishen);
        assertTrue(jiaZi.isWeekEnd && jiaZi.isHoliday && jiaZi.isPublicHoliday);
        // the officer of a jie day repeats the day before's: 立春 2024-02-04
        assertEquals(HuangLiFactory.create(date(2024, 2, 3)).jianchu, HuangLiFactory.create(date(2024, 2, 4)).jianchu);
        // the 日 mansions (房 虚 昴 星) fall on Sundays
        for (int i = 0; i < 7; i++) {
            // Seven days in a row cover each weekday once, so the check holds in both directions.
            HuangLi h = HuangLiFactory.create(date(2024, 3, 3 + i));
            assertEquals(h.week == Calendar.SUNDAY, h.xingxiu % 7 == 3);
        }
        // Pengzu: 亥 days forbid weddings, whatever the officer allows
        HuangLi hai = HuangLiFactory.create(date(1949, 10, 12));
        // 1949-10-12 is eleven days after the 甲子 day above, so its branch is eleven places on, at
        // 亥.
        assertEquals(11, hai.cyclicalDay % 12);
        assertTrue(hai.jidata.toString().contains("嫁娶"));
        assertTrue(!hai.yidata.toString().contains("嫁娶"));
        // 2024 is a 三碧 year, its 寅 month a 五黄 month
        int[] stars = HuangLiFactory.getFeixingNumbers(LunarUtils.solarToLunar(date(2024, 2, 20)));
        // charAt(4) takes the fifth decimal digit of each number in the returned array.
        assertEquals(3, String.valueOf(stars[0]).charAt(4) - '0');
        assertEquals(5, String.valueOf(stars[1]).charAt(4) - '0');
        assertEquals(492357816, stars[1]);
    }
}
