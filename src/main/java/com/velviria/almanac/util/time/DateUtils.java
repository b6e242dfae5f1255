package com.velviria.almanac.util.time;

/** The same helpers as com.velviria.almanac.util.date.DateUtils, under the name these callers import. */
public class DateUtils extends com.velviria.almanac.util.date.DateUtils {
}
