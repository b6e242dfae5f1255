package com.velviria.almanac.base.algorithmic.modul;

/**
 * One day cell of the month view: the solar date (month 0-based), its lunar day number, whether
 * it is a day off or an adjusted working day, and whether the pick came from the date picker.
 */
public class DayInfo {

    public int year;
    public int month;
    public int day;
    public int lunarDay;
    public boolean holiday;
    public boolean tiaoxiu;
    public boolean fromPicker;
}
