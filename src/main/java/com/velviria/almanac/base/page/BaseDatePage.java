package com.velviria.almanac.base.page;

import java.util.Calendar;

/** A page that shows one date, driven by its host's toolbar and date picker. */
public interface BaseDatePage {

    Calendar getSelectedDate();

    void showDate(Calendar calendar);

    void showDatePicker();

    void goToToday();

    void toggleGanzhi();

    void onOpenSettings();

    void onOpenCalendarTool();

    void onCalendarSelected(Calendar calendar);

    void onCalendarUpdated(Calendar calendar);

    void onIdle();
}
