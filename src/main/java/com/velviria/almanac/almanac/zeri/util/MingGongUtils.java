package com.velviria.almanac.almanac.zeri.util;

import com.velviria.alg.lunar.Lunar;

/**
 * The life palace (ming gong, the gua of the eight mansions) of a birth year, as an index into
 * alc_base_minggong_items (0 坎 .. 8 离, in the order of the Luo Shu numbers 1..9). The centre 5 is
 * taken by 坤 for men and 艮 for women.
 */
public class MingGongUtils {

    /** Men count down from 1 (坎) in 1990 a palace a year. */
    public static int getMaleIndex(int year) {
        int number = Lunar.mod(1910 - year, 9);
        if (number == 0) {
            number = 9;
        }
        return (number == 5 ? 2 : number) - 1;
    }

    /** Women count up from 5 (艮) in 1990 a palace a year. */
    public static int getFemaleIndex(int year) {
        int number = Lunar.mod(year - 1895, 9);
        if (number == 0) {
            number = 9;
        }
        return (number == 5 ? 8 : number) - 1;
    }
}
