package com.velviria.almanac.base.page;

import java.util.Calendar;

/**
 * A page that shows one date, driven by its host's toolbar and date picker. The calendar's own
 * actions (ganzhi, settings, cards) do nothing on a page without them.
 */
public interface BaseDatePage {

    Calendar getSelectedDate();

    void showDate(Calendar calendar);

    void showDatePicker();

    void goToToday();

    default void toggleGanzhi() {
    }

    default void onOpenSettings() {
    }

    default void onOpenCalendarTool() {
    }

    default void onCalendarSelected(Calendar calendar) {
    }

    default void onCalendarUpdated(Calendar calendar) {
    }

    default void onIdle() {
    }

    /** Shares the day shown. */
    default void shareToday() {
    }
}
