package com.velviria.alg.lunar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The 24 solar terms computed from the sun's apparent longitude (truncated VSOP87 series, nutation
 * and aberration), good to about a minute for 1900-2100. Index 0 is 小寒 (285°), two terms per
 * solar month: the month's jie at MONTH * 2, its qi at MONTH * 2 + 1, 23 is 冬至. Times are
 * Beijing time (UTC+8), which the lunar calendar uses.
 */
public final class SolarTerms {

    static final long DAY_MILLIS = 86400000L;
    static final long BEIJING_OFFSET = 8 * 3600000L;

    // {amplitude, phase, frequency} series of the earth's heliocentric longitude, powers 0..4 of
    // the time in millennia
    private static final double[][] L = {
            {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
                    3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
                    1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
                    902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
                    505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629,
                    284, 1.899, 796.298, 271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
                    205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463,
                    126, 1.083, 20.775, 115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839,
                    102, 4.267, 7.114, 99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69,
                    85, 1.3, 6275.96, 85, 3.67, 71430.7, 80, 1.81, 17260.15},
            {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
                    119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69,
                    68, 1.87, 398.15, 67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42,
                    45, 0.40, 796.30, 36, 0.47, 775.52, 29, 2.65, 7.11, 21, 5.34, 0.98,
                    19, 1.85, 5486.78, 19, 4.97, 213.30, 17, 2.99, 6275.96, 16, 0.03, 2544.31},
            {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152, 27, 0.05, 3.52, 16, 5.19, 26.30,
                    16, 3.68, 155.42, 10, 0.76, 18849.23, 9, 2.06, 77713.77, 7, 0.83, 775.52, 5, 4.66, 1577.34},
            {289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15, 3, 5.20, 155.42, 1, 4.72, 3.52},
            {114, 3.142, 0, 8, 4.13, 6283.08, 1, 3.84, 12566.15}};

    private static final Map<Integer, long[]> CACHE = new HashMap<Integer, long[]>();

    private SolarTerms() {
    }

    /** The instant (UTC millis) of term idx (0..23) of the given Gregorian year. */
    public static long termMillis(int year, int idx) {
        return yearTerms(year)[idx];
    }

    /** Days since 1970-01-01 of the Beijing date on which term idx of the year falls. */
    public static int termDay(int year, int idx) {
        return (int) Math.floor((termMillis(year, idx) + BEIJING_OFFSET) / (double) DAY_MILLIS);
    }

    /** The term's Beijing wall-clock time in a Calendar of the default time zone. */
    public static Calendar termCalendar(int year, int idx) {
        Calendar bj = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        bj.setTimeInMillis(termMillis(year, idx) + BEIJING_OFFSET);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(bj.get(Calendar.YEAR), bj.get(Calendar.MONTH), bj.get(Calendar.DAY_OF_MONTH),
                bj.get(Calendar.HOUR_OF_DAY), bj.get(Calendar.MINUTE), bj.get(Calendar.SECOND));
        return c;
    }

    /**
     * The index of the last term (of any kind when jieOnly is false, else of even index) on or
     * before the Beijing epoch day; the year it belongs to goes to yearOut[0].
     */
    public static int termAtOrBefore(int epochDay, int year, boolean jieOnly, int[] yearOut) {
        for (int y = year + 1; y >= year - 1; y--) {
            for (int i = 23; i >= 0; i -= jieOnly ? 2 : 1) {
                int idx = jieOnly ? i & ~1 : i;
                if (termDay(y, idx) <= epochDay) {
                    yearOut[0] = y;
                    return idx;
                }
            }
        }
        throw new IllegalArgumentException("no solar term before day " + epochDay);
    }

    private static synchronized long[] yearTerms(int year) {
        long[] terms = CACHE.get(year);
        if (terms == null) {
            terms = new long[24];
            for (int i = 0; i < 24; i++) {
                double jde = solve(year, i);
                double jdUt = jde - deltaT(year) / 86400.0;
                terms[i] = Math.round((jdUt - 2440587.5) * DAY_MILLIS);
            }
            CACHE.put(year, terms);
        }
        return terms;
    }

    private static double solve(int year, int idx) {
        double target = (285 + 15 * idx) % 360;
        double jde = julianDay(year, 1, 6) + idx * 15.22;
        for (int n = 0; n < 20; n++) {
            double d = target - apparentLongitude(jde);
            d = d - 360 * Math.floor((d + 180) / 360);
            jde += d * 365.2422 / 360;
            if (Math.abs(d) < 1e-8) {
                break;
            }
        }
        return jde;
    }

    static double julianDay(int y, int m, int d) {
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        int a = y / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    private static double apparentLongitude(double jde) {
        double tm = (jde - 2451545) / 365250.0;
        double sum = 0;
        double pow = 1;
        for (double[] s : L) {
            double part = 0;
            for (int i = 0; i < s.length; i += 3) {
                part += s[i] * Math.cos(s[i + 1] + s[i + 2] * tm);
            }
            sum += part * pow;
            pow *= tm;
        }
        double t = tm * 10;
        double om = Math.toRadians(125.04452 - 1934.136261 * t);
        double ls = Math.toRadians(280.4665 + 36000.7698 * t);
        double lm = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(om) - 1.32 * Math.sin(2 * ls) - 0.23 * Math.sin(2 * lm)
                + 0.21 * Math.sin(2 * om);
        double lon = Math.toDegrees(sum / 1e8) + 180 + (nutation - 0.09033 - 20.4898) / 3600;
        return lon - 360 * Math.floor(lon / 360);
    }

    /** TT - UT in seconds (polynomial fits). */
    private static double deltaT(int y) {
        double t;
        if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        }
        if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        }
        if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        }
        if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        }
        t = y - 2000;
        if (y < 2005) {
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
                    + 0.00002373599 * t * t * t * t * t;
        }
        if (y < 2050) {
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        double u = (y - 1820) / 100.0;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }
}
