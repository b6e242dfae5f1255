/*
 * Tests the day almanac built by AlmanacCalculator from a Gregorian date. The tests check the
 * texts taken from the resources, the festival and holiday flags, the solar-term days and the
 * seven-day week view. They also check the cache, which returns the same object for a repeated
 * day. Each test first initialises the calculator and the festival core with the application
 * context, then empties the cache.
 */
package com.velviria.almanac.base.algorithmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.feast.core.Feast;
import com.velviria.feast.core.FeastCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/** The day almanac the screens read, with its texts from the resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlmanacCalculatorTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AlmanacCalculator.init(context);
        FeastCore.init(context);
        // Clears the cache so that entries left by an earlier test cannot satisfy the identity
        // checks here.
        AlgorithmicCache.clear(context);
    }

    /**
     * The month is 1-based and is shifted to Calendar's 0-based month. For example, date(2024, 2,
     * 10) becomes February 10, 09:00. clear() zeroes the seconds and milliseconds, so two calls
     * for the same day compare equal for the cache.
     */
    private static Calendar date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 9, 0);
        return c;
    }

    @Test
    public void springFestivalTextsHolidayAndCache() {
        // the lunar date and the pillars are LunarTest's; here what the calculator adds to them
        AlmanacData data = AlmanacCalculator.getAlmanacData(context, date(2024, 2, 10));
        assertEquals("甲#辰", data.cyclicalDayStr);
        assertEquals("星期六", data.weekCNStr);
        assertEquals("冲狗", data.animalzcStr);
        assertEquals("甲不开仓财物耗散", data.pzGanLabel);
        assertEquals("覆灯火", data.nayinwuxingStr);
        assertEquals("", data.jieQiStr);
        assertEquals(1, data.festivalList.size());
        Feast spring = data.festivalList.get(0);
        assertEquals("春节", spring.name);
        assertEquals(300, data.caiTuId);
        assertTrue(CaiTuUtils.isHolidayType(data.caiTuId) && data.isPublicHoliday);
        // There is one good-or-bad entry for each of the twelve two-hour periods of the day.
        assertEquals(12, data.shichenxiongji.length);
        assertEquals(3, data.feixing.length);
        // The 开仓 taboo named in pzGanLabel is expected only among the day's avoidances, not its
        // recommendations.
        assertFalse(data.yidata.toString().contains("开仓"));
        assertTrue(data.jidata.toString().contains("开仓"));
        // cached by day and shichen; a scan asks for a fresh one
        assertSame(data, AlmanacCalculator.getAlmanacData(context, date(2024, 2, 10)));
        // The false flag bypasses the cache, so a new object comes back even for an already cached
        // day and period.
        assertNotSame(data, AlmanacCalculator.getAlmanacData(context, date(2024, 2, 10), false));
    }

    @Test
    public void solarTermDays() {
        AlmanacData lichun = AlmanacCalculator.getAlmanacData(context, date(2024, 2, 4));
        assertEquals("立春", lichun.jieQiStr);
        assertEquals(402, lichun.caiTuId);
        AlmanacData qingming = AlmanacCalculator.getAlmanacData(context, date(2024, 4, 4));
        assertEquals("清明", qingming.jieQiStr);
        // Qingming is both a solar term and a public-holiday festival, so it appears in jieQiStr
        // and in festivalList.
        assertEquals("清明节", qingming.festivalList.get(0).name);
        assertTrue(qingming.isPublicHoliday);
    }

    @Test
    public void weekDataNamesFestivals() {
        Calendar c = date(2024, 2, 7);
        // With Sunday as the first day, Wednesday 7 Feb 2024 falls in the week from 4 Feb to 10
        // Feb. Index 0 is 4 Feb (立春), index 5 is 9 Feb (除夕) and index 6 is 10 Feb (春节).
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        List<AlmanacData> week = AlmanacCalculator.getWeekData(context, c);
        assertEquals(7, week.size());
        assertEquals(4, week.get(0).solarDay);
        assertEquals("立春", week.get(0).lunarDayStr);
        // isLunarDay is false when the label shows a solar term or festival in place of the lunar
        // day number.
        assertFalse(week.get(0).isLunarDay);
        assertEquals("除夕", week.get(5).lunarDayStr);
        assertEquals("春节", week.get(6).lunarDayStr);
        assertEquals("廿六", week.get(1).lunarDayStr);
        assertTrue(week.get(1).isLunarDay);
        // the cached day keeps its plain lunar day
        assertEquals("初一", AlmanacCalculator.getAlmanacData(context, date(2024, 2, 10)).lunarDayStr);
    }
}
