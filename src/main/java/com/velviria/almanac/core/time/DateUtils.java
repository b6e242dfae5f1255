package com.velviria.almanac.core.time;

/** The same helpers as com.velviria.almanac.util.date.DateUtils, under the name these callers import. */
public class DateUtils extends com.velviria.almanac.util.date.DateUtils {
}
