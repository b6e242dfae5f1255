package com.velviria.alg.lunar;

import com.velviria.almanac.base.algorithmic.AlmanacAlgorithm;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One moment as a lunar date with its four pillars. The lunar month is 1..12, or month + 12 for
 * a leap month. Cyclical values index the sexagenary cycle (0 = 甲子); the year pillar turns at
 * 立春 and the month pillar at each jie, by their exact time. getAnimal gives the zodiac of the
 * lunar year (turning at the Spring Festival).
 */
public class Lunar implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String NUMBERS = "一二三四五六七八九十";

    /** Month names 1..12, then the leap months 1..12 (index month - 1 with month + 12 for leap). */
    public static final String[] DATA_MOTH_LUNAR = new String[24];
    /** Day names 1..30 (index day - 1). */
    public static final String[] DATA_DAYS = new String[30];

    static {
        for (int i = 0; i < 12; i++) {
            String name = (i == 0 ? "正" : i == 10 ? "冬" : i == 11 ? "腊" : String.valueOf(NUMBERS.charAt(i))) + "月";
            DATA_MOTH_LUNAR[i] = name;
            DATA_MOTH_LUNAR[i + 12] = "闰" + name;
        }
        for (int d = 1; d <= 30; d++) {
            String name;
            if (d <= 10) {
                name = "初" + NUMBERS.charAt(d - 1);
            } else if (d < 20) {
                name = "十" + NUMBERS.charAt(d - 11);
            } else if (d == 20) {
                name = "二十";
            } else if (d < 30) {
                name = "廿" + NUMBERS.charAt(d - 21);
            } else {
                name = "三十";
            }
            DATA_DAYS[d - 1] = name;
        }
    }

    private int solarYear;
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private int cyclicalYear;
    private int cyclicalMonth;
    private int cyclicalDay;
    private int cyclicalTime;

    public Lunar(Calendar calendar) {
        solarYear = calendar.get(Calendar.YEAR);
        int day = LunarUtils.epochDay(calendar);
        int[] l = LunarUtils.toLunar(day);
        lunarYear = l[0];
        lunarMonth = l[1];
        lunarDay = l[2];

        // the moment in Beijing time, compared with the exact term instants
        long millis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET) - SolarTerms.BEIJING_OFFSET;
        int termYear = solarYear + 1;
        int jie = 22;
        while (SolarTerms.termMillis(termYear, jie) > millis) {
            jie -= 2;
            if (jie < 0) {
                jie = 22;
                termYear--;
            }
        }
        int yearOfPillar = jie >= 2 ? termYear : termYear - 1;
        cyclicalYear = mod(yearOfPillar - 4, 60);
        cyclicalMonth = monthPillar(cyclicalYear, (jie / 2 + 1) % 12);
        cyclicalDay = dayPillar(day);
        cyclicalTime = hourPillar(cyclicalDay, getLunarTime(calendar.get(Calendar.HOUR_OF_DAY)));
    }

    /** Month pillar from the year pillar and the month branch (寅 = 2 starts the year). */
    public static int monthPillar(int cyclicalYear, int branch) {
        int stem = ((cyclicalYear % 10) % 5) * 2 + 2 + mod(branch - 2, 12);
        return ganZhi(stem % 10, branch);
    }

    public static int dayPillar(int epochDay) {
        // 1970-01-01 was a 辛巳 day (17)
        return mod(epochDay + 17, 60);
    }

    /** Hour pillar; lunarTime 12 (23:00) takes the next day's 子 hour. */
    static int hourPillar(int cyclicalDay, int lunarTime) {
        return ganZhi((cyclicalDay % 10 * 2 + lunarTime) % 10, lunarTime % 12);
    }

    public static int ganZhi(int stem, int branch) {
        return mod(6 * stem - 5 * branch, 60);
    }

    public static int mod(int a, int n) {
        return ((a % n) + n) % n;
    }

    public int getSolarYear() {
        return solarYear;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    /** Zodiac index (0 = 鼠) of the lunar year. */
    public int getAnimal() {
        return getAnimalIndex(lunarYear);
    }

    public int getCyclicalYear() {
        return cyclicalYear;
    }

    public int getCyclicalMonth() {
        return cyclicalMonth;
    }

    public int getCyclicalDay() {
        return cyclicalDay;
    }

    public int getCyclicalTime() {
        return cyclicalTime;
    }

    public static String getAnimal(int index) {
        return String.valueOf(ANIMALS.charAt(mod(index, 12)));
    }

    public static int getAnimalIndex(int year) {
        return mod(year - 4, 12);
    }

    public static String getCyclicalString(int cyclical) {
        return "" + GAN.charAt(getTianGanIndex(cyclical)) + ZHI.charAt(getDiZhiIndex(cyclical));
    }

    public static int getTianGanIndex(int cyclical) {
        return mod(cyclical, 10);
    }

    public static int getDiZhiIndex(int cyclical) {
        return mod(cyclical, 12);
    }

    public static String getTianGanString(int index, AlmanacAlgorithm algorithm) {
        return algorithm.tianGan[mod(index, 10)];
    }

    public static String getDiZhiString(int index, AlmanacAlgorithm algorithm) {
        return algorithm.diZhi[mod(index, 12)];
    }

    public static String getLunarMonthString(int month) {
        return DATA_MOTH_LUNAR[month - 1];
    }

    public static String getLunarMonthString(int month, AlmanacAlgorithm algorithm) {
        return month > 12 ? algorithm.leapMonths[month - 13] : algorithm.lunarMonths[month - 1];
    }

    public static String getLunarDayString(int day) {
        return DATA_DAYS[day - 1];
    }

    public static String getLunarDayString(int day, AlmanacAlgorithm algorithm) {
        return algorithm.lunarDays[day - 1];
    }

    /** Shichen of an hour: 0 = 子 (0:00-0:59), 1 = 丑 (1-2), ... 11 = 亥 (21-22), 12 = 23:00. */
    public static int getLunarTime(int hour) {
        return (hour + 1) / 2;
    }

    /** Term idx (0 = 小寒 .. 23 = 冬至) of the year at its Beijing time. */
    public static Calendar getSolarTermCalendar(int year, int idx) {
        return SolarTerms.termCalendar(year, idx);
    }
}
