package com.velviria.almanac.perpetualcalendar.view.monthview;

import com.velviria.almanac.base.algorithmic.modul.DayInfo;

/** Listeners of the month view's picks. */
public class DatePickListeners {

    public interface OnDatePickedListener {
        /** A day was picked (tapped, or set on the picker); dayInfo.fromPicker is true. */
        void onDatePicked(DayInfo dayInfo);
    }
}
