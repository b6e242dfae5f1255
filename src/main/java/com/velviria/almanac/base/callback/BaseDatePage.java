package com.velviria.almanac.base.callback;

import java.util.Calendar;

/**
 * The almanac day page and its host activity speak through this: the page tells the host when its
 * date changed, the host's header buttons (date picker, today, calendar) reach the page.
 */
public interface BaseDatePage {

    void onDateChanged(Calendar calendar);

    void onDatePickerClick();

    void onTodayClick();

    void onCalendarClick(Calendar calendar);

    void onHeaderClick();

    void onFooterClick();

    void onExpand();

    void onCollapse();

    /** Shows the day (the page moves to it; the host keeps it as its selected date). */
    void setDate(Calendar calendar);

    Calendar getCurrentDate();

    /** The date was set back to today. */
    default void onResetDate() {
    }
}
